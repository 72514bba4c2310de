/*
 * Shows the personal-center tab: the user's name, masked phone number, avatar and park name, plus
 * a set of entries that lead to other screens. MinePresenter pushes what is displayed through
 * setUserInfo and refreshParkName. Every bound click arrives at clickTab, which either hands it to
 * the presenter or opens a screen directly. On creation the fragment sizes the status-bar spacer,
 * registers for event-bus events, loads park info and asks the server whether an enterprise link
 * exists, while onResume redraws user info from the cached login state. The event subscription
 * lasts from onActivityCreated to onDestroy, and a park-change event reloads the park name.
 */
package cn.aldevia.workgo.modules.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseFragment;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.manager.UmengManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.widget.CircleTransform;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsRequestCallback;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.user.ContactUsActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends AbsBaseFragment<MinePresenter> implements MineActivityContract.View {
    LinearLayout mStartBarHeight;
    TextView mTvUser;
    LinearLayout mLlPersonal;
    LinearLayout mLlMyOrder;
    LinearLayout mLlAccount;
    LinearLayout mLlPwd;
    LinearLayout mMainContent;
    ImageView mRightScan;
    TextView mTvParkName;
    ImageView ivIcon;
    TextView tvPhone;
    LinearLayout llContactUs;
    /**
     * Stays hidden unless the enterprise lookup returns a non-empty URL; that URL is kept as this
     * view's tag and read back by clickTab.
     */
    LinearLayout llEnterprise;
    View vEnterprise;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_mine;
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this);
    }

    /**
     * Records a visit each time this tab becomes visible to the user; becoming hidden records
     * nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UmengManager.getInstance().visitServiceRecord(null, "个人中心");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 顶部占位高度设为状态栏高度
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        linearParams.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(linearParams);

        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when not already registered; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initData starts the park detail request through the presenter, then getEnterpriseUrl
        // sends its own request; the replies touch different views, so their arrival order does
        // not matter.
        initData();

        getEnterpriseUrl();
    }

    /**
     * Redraws user info from the locally cached profile on every return to this screen, for
     * example after logging in; no network request is made here.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.updataUi();
    }

    /**
     * Falls back to the stored login username when the nickname is empty; the logged-out
     * placeholder carries a non-empty nickname, so that text is shown instead. The avatar is
     * cropped to a circle and shows the default head image while loading or when loading fails.
     */
    @Override
    public void setUserInfo(UserInfo data) {
        if (!TextUtils.isEmpty(data.getNickName())) {
            mTvUser.setText(data.getNickName());
        } else {
            mTvUser.setText(UserManager.getInstance().getLoginUsername());
        }
        tvPhone.setText(DigestUtils.phoneDesensitization(data.getMobile()));
        Glide.with(this)
                .load(data.getAvatarUrl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(getContext()))
                .placeholder(R.mipmap.mine_headimg)
                .error(R.mipmap.mine_headimg)
                .crossFade()
                .into(ivIcon);
    }

    /**
     * 获取是否有企业平台地址
     */
    private void getEnterpriseUrl() {
        // The enterprise row and its divider vEnterprise are shown together only when the code is
        // success and the data string is non-empty; any other code, an empty string or a failed
        // request hides both.
        Request.build("/fr/getUrl").sendRequest(new AbsRequestCallback() {
            @Override
            protected void onSuccess(ApiResult result) {
                String code = result.getCode();

                String data = result.getData().getAsString();

                if (code.equals(ApiResult.CODE_SUCCESS) && !TextUtils.isEmpty(data)) {
                    llEnterprise.setVisibility(View.VISIBLE);
                    vEnterprise.setVisibility(View.VISIBLE);
                    // This tag is the URL that clickTab passes to H5Activity when the row is
                    // tapped; the row becomes visible only in the same branch that sets it.
                    llEnterprise.setTag(data);
                } else {
                    llEnterprise.setVisibility(View.GONE);
                    vEnterprise.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(Exception e, String msg) {
                llEnterprise.setVisibility(View.GONE);
                vEnterprise.setVisibility(View.GONE);
            }
        });
    }

    public void clickTab(View view) {
        // Each case records a visit under a screen label before acting; rl_user and ll_personal
        // share both the label and the action.
        switch (view.getId()) {
            case R.id.iv_right_scan:
                // The cast truncates the alpha, so only a fully opaque icon starts the scan; for
                // example, alpha 0.5 becomes 0 and the tap is ignored.
                if ((int) mRightScan.getAlpha() == 1) {
                    presenter.scan();
                }
                break;
            case R.id.ll_account:
                UmengManager.getInstance().visitServiceRecord(null, "改绑手机");
                presenter.goAccount();
                break;
            case R.id.ll_contact_us:
                UmengManager.getInstance().visitServiceRecord(null, "联系我们");
                ContactUsActivity.open(getActivity());
                break;
            case R.id.ll_enterprise:
                UmengManager.getInstance().visitServiceRecord(null, "我的企业");
                String url = (String) view.getTag();
                H5Activity.open(getContext(), url);
                break;

            case R.id.ll_my_order:
                UmengManager.getInstance().visitServiceRecord(null, "缴费记录");
                presenter.goMyOrder();
                break;
            case R.id.rl_user:
                UmengManager.getInstance().visitServiceRecord(null, "个人信息");
                presenter.goPersonal();
                break;
            case R.id.ll_personal:
                UmengManager.getInstance().visitServiceRecord(null, "个人信息");
                presenter.goPersonal();
                break;
            case R.id.ll_pwd:
                UmengManager.getInstance().visitServiceRecord(null, "密码修改");
                presenter.goPwd();
                break;
            case R.id.ll_setup:
                UmengManager.getInstance().visitServiceRecord(null, "设置");
                presenter.goSetup();
                break;
        }
    }

    /**
     * Delivered on the main thread; only the park-change refresh type re-runs initData, which
     * requests the park name again, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainFragmentEvent messageEvent) {
        if (messageEvent.getType() == MainFragmentEvent.TYPE_CHANGE_PARK_REFRESH) {
            initData();
        }
    }

    private void initData() {
        presenter.initData();
    }

    /**
     * Called by the presenter after a park detail request succeeds; formatting of the name is left
     * to CommonUtil.
     */
    public void refreshParkName(String parkName) {
        CommonUtil.setParkName(parkName, mTvParkName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated so the bus stops delivering events to a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
