/*
 * Settings screen that sizes the status-bar spacer, wires the toolbar back arrow, switches the
 * status bar to light mode and shows the current park name on each resume. onViewClicked
 * dispatches on the clicked view's id to a presenter call, another screen, a direct request, or a
 * clear-cache dialog. When a result for REQUEST_CODE_CHANGE_PARK comes back with RESULT_OK, two
 * EventBus events announce the park change to other subscribers.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.MarketUtils;
import cn.aldevia.workgo.common.utils.StatusBarUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.AppDialog;
import cn.aldevia.workgo.common.widget.TextAlertDialog;
import cn.aldevia.workgo.domain.AboutUs;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleListTypeCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.mine.presenter.SettingPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 设置界面
 */
public class SettingActivity extends AbsBaseActivity<SettingPresenter> {
    View mStartBarHeight;
    Toolbar mToolBar;

    TextView tvVersion;
    TextView mTvQuit;
    LinearLayout llParkChange;
    LinearLayout llNewMessageNotice;
    TextView tvScore;
    TextView tvAboutUs;
    TextView tvPrivacy;
    TextView tvParkChange;

    TextView mTvTitleSmall;


    /**
     * Posted on EventBus as a boxed Integer, so it reaches subscribers that take Integer events.
     */
    public static final int EVENT_TYPE_REFRESH_PARK = 1111;
    /**
     * Request code matched in onActivityResult for the park-change result.
     */
    public static final int REQUEST_CODE_CHANGE_PARK = 100;

    public static void open(Context context) {
        IntentUtil.startActivity(context, SettingActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        barParams.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(barParams);
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate, so the label shows the current park each time
        // this screen returns to the front, such as after the park-change screen.
        setLocation(ParkManager.getInstance().getPark().getParkName());
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_about_us:
                showLoading();
                // Fetches about-us details for the current park id. On success the returned value
                // is opened in H5Activity; on failure a toast is shown. Both paths dismiss the
                // loading indicator shown just before the request.
                Request.build("/fr/aboutUs/detail")
                        .addBodyParams("parkId", ParkManager.getInstance().getPark().getParkId())
                        .sendRequest(new AbsSingleTypeCallback<AboutUs>() {
                            @Override
                            public void onSuccess(AboutUs data) {
                                dismissLoading();
                                LogUtil.d(data.getAboutUs());
                                H5Activity.open(SettingActivity.this, data.getAboutUs());
                            }
                            @Override
                            public void onFail(String message) {
                                dismissLoading();
                                ToastUtil.getInstance().shortToast("获取关于我们详情失败.");
                            }
                        });
                break;
            case R.id.tv_privacy:
                presenter.getProtocol();
                break;

            case R.id.tv_version:
                IntentUtil.startActivity(SettingActivity.this, VersionInfoActivity.class);
                break;
            case R.id.ll_park_change:
                presenter.onClickLocation();
                break;

            case R.id.ll_new_message_notice:
                CommonUtil.openNewMessageNotice(SettingActivity.this);
                break;
            case R.id.tv_score:
                getAppMarket();
                break;
            case R.id.tv_quit:
                presenter.onClickLoginOut();
                break;

            // Only the right button acts, since the left handler is empty. It posts the string
            // event "event_bus_clear_cache" to EventBus for subscribers to handle, then shows a
            // success alert through delayed2000Dismiss.
            case R.id.tv_clear_cache:
                AppDialog.textDoubleButton(this, "是否清除缓存",
                        this.getString(R.string.cancel), this.getString(R.string.ensure), new AppDialog.DoubleButtonOnClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                EventBus.getDefault().post("event_bus_clear_cache");
                                TextAlertDialog.show(SettingActivity.this,"清除缓存成功").delayed2000Dismiss();
                            }
                        }).show();

                break;

            default:
                break;
        }

    }

    //获取应用市场
    private void getAppMarket() {
        showLoading();
        Request.build("/fr/config/appInfo")
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsSingleListTypeCallback<List<String>>(){
                    @Override
                    public void onSuccess(List<String> data) {
                        dismissLoading();
                        MarketUtils.launchAppDetail(SettingActivity.this, data);
                    }

                    @Override
                    public void onFail(String message) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Also called from onResume with the current park's name.
     */
    public void setLocation(String address) {
        tvParkChange.setText(address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return with REQUEST_CODE_CHANGE_PARK posts events; cancelled results
        // and other request codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //选取完园区返回
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHANGE_PARK:
                    // Two events go out, the bare EVENT_TYPE_REFRESH_PARK integer and a
                    // MainFragmentEvent of type TYPE_CHANGE_PARK_REFRESH, so subscribers to either
                    // type are notified.
                    EventBus.getDefault().post(EVENT_TYPE_REFRESH_PARK);
                    EventBus.getDefault().post(new MainFragmentEvent(MainFragmentEvent.TYPE_CHANGE_PARK_REFRESH));
                    break;
            }
        }
    }
}
