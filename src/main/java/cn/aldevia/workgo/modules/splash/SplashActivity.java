/*
 * Shows a park-specific start image with a countdown widget, then routes the user when the
 * countdown finishes or is tapped. The start-image request is given the image view and the
 * countdown so it can drive both. route sends users who have not yet seen the guide to the guide
 * screen; otherwise openNext chooses login, park selection or the main screen from the stored user
 * state.
 */
package cn.aldevia.workgo.modules.splash;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.StartDiagramManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.common.widget.CountDownProgressView;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.guide.GuideActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;

/**
 * 启动页: 园区启动图 + 倒计时, 然后引导页/登录/选择园区/首页
 */
public class SplashActivity extends AbsBaseActivity {

    /**
     * Preference key read as a boolean; until it reads true, every route goes to the guide screen.
     */
    public static final String KEY_GUIDE_SHOWN = "guide_shown";

    private CountDownProgressView mCountDown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ivSplash = (ImageView) findViewById(R.id.iv_splash);
        mCountDown = (CountDownProgressView) findViewById(R.id.cdpv_splash);
        //倒计时在启动图请求返回后开始, 结束或点击跳过后离开
        mCountDown.setOnFinishListener(new CountDownProgressView.OnFinishListener() {
            @Override
            public void onFinish() {
                route();
            }
        });
        mCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before routing; a finish that still arrives later is caught
                // by the isFinishing check in route.
                mCountDown.stop();
                route();
            }
        });
        MyApp.getInstance().getAppKey();
        String parkId = ParkManager.getInstance().getParkId();
        // An empty or missing park id is sent as "-1", so the request always carries a value.
        StartDiagramManager.getInstance().requestStartDiagram(TextUtils.isEmpty(parkId) ? "-1" : parkId,
                this, ivSplash, mCountDown);
    }

    private void route() {
        //跳过后启动图请求才返回时, 倒计时仍会结束一次
        if (isFinishing()) {
            return;
        }
        // The guide branch finishes the splash itself; the other branch leaves that to openNext.
        if (!SharedPreferencesUtil.queryBooleanValue(KEY_GUIDE_SHOWN)) {
            IntentUtil.startActivity(this, GuideActivity.class);
            finish();
        } else {
            openNext(this);
        }
    }

    /**
     * 未登录 -> 登录; 没有园区 -> 选择园区; 否则首页
     */
    public static void openNext(Activity activity) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A null user info counts as logged out even when isLogin is true, which also keeps
        // getLastParkId from running on null.
        if (!UserManager.getInstance().isLogin() || userInfo == null) {
            LoginActivity.openFinishSource(activity);
        } else if (TextUtils.isEmpty(userInfo.getLastParkId())) {
            // Only this branch calls finish on the given activity here; the login and main
            // branches do not.
            SelectParkActivity.open(activity, 1);
            activity.finish();
        } else {
            MyMainActivity.open(activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDown.stop();
    }
}
