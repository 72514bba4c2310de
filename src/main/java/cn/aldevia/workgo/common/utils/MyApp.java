/*
 * Application class that sets up process-wide services at startup and exposes app-wide helpers
 * through the static getInstance. onCreate runs in a fixed order: reflective hidden-API warning
 * suppression, the static instance, networking, preference and context helpers, analytics from the
 * first stored key record if one exists, push, refresh-header strings and crash reporting.
 * getAppKey fetches third-party keys from the server, replaces the stored key record, posts a
 * cache-clear event when the remote update time changes, and then applies the stored keys through
 * initAppKey whether the request succeeded or failed. Other members handle the session-expired
 * dialog, the double-press exit check, usage-time uploads and cookie clearing.
 */
package cn.aldevia.workgo.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.bean.AppKeyDb;
import cn.aldevia.workgo.bean.AppKeyInfo;
import cn.aldevia.workgo.bean.ThirdVer;
import cn.aldevia.workgo.common.manager.AppKeyInfoManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.service.BleScanService;
import cn.aldevia.workgo.common.widget.AppDialog;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.http.interfaces.NetClient;
import cn.aldevia.workgo.modules.splash.SplashActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class MyApp extends MultiDexApplication {

    /**
     * Posted as a plain String event on the default EventBus by clearWebViewCache.
     */
    public static final String EVENT_BUS_CLEAR_CACHE = "event_bus_clear_cache";

    /**
     * The static list returned by getAllActivity; no code in this class adds or removes entries.
     */
    private static ArrayList<Activity> listActivity = new ArrayList<>(); // 创建一个activity栈
    /**
     * Assigned in onCreate; getInstance returns null until then.
     */
    private static MyApp application;
    /**
     * Time in ms of the last press that showed the exit toast. It starts at 0, so the first isExit
     * call always shows the toast and returns false.
     */
    private long exitTime;
    /**
     * Keeps showLoginInOtherPlaceDialog to one dialog at a time; it is cleared only in the dialog
     * button's onClick.
     */
    private AtomicBoolean showing = new AtomicBoolean(false);

    static {
        // Runs once when the class loads, so every SmartRefreshLayout that sets no header or
        // footer of its own gets these defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                // Hides the last-refresh-time line in the default header.
                classicsHeader.setEnableLastTime(false);
                return classicsHeader;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * Returns the shared static list itself, so any change a caller makes is seen everywhere.
     */
    public ArrayList<Activity> getAllActivity() {
        return listActivity;
    }

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can load during the rest of
        // startup.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called first, so the reflective tweak happens before any other startup work.
        closeAndroidPDialog();
        // Assigned before the helpers below run, so getInstance is non-null for any of them that
        // use it.
        application = this;
        NetClient.init();
        SharedPreferencesUtil.init(this);
        ContextUtil.init(this);

        UMConfigure.setLogEnabled(true);

        // Reads keys saved earlier by getAppKey. When nothing is stored, analytics is not started
        // here and waits for initAppKey.
        List<AppKeyDb> appKeyList = AppKeyInfoManager.getInstance().getQueryAll();
        if (appKeyList != null && appKeyList.size() > 0) {
            // 友盟统计初始化
            UMConfigure.init(this, appKeyList.get(0).getYoumengAppKey(), "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
            // 选择Activity自动页面采集模式, 若要增强自动统计，请查看《统计SDK用户手册》页面自动采集章节
            UMConfigure.setProcessEvent(true);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }

        Global.init(this);
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

        // These are static library fields, so the localized texts apply to every ClassicsHeader
        // that reads them afterwards.
        ClassicsHeader.REFRESH_HEADER_PULLING = getResources().getString(R.string.header_pulling);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getResources().getString(R.string.header_refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = getResources().getString(R.string.header_loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getResources().getString(R.string.header_release);
        ClassicsHeader.REFRESH_HEADER_FINISH = getResources().getString(R.string.header_finish);
        ClassicsHeader.REFRESH_HEADER_FAILED = getResources().getString(R.string.header_failed);
        ClassicsHeader.REFRESH_HEADER_UPDATE = getResources().getString(R.string.header_update);
        ClassicsHeader.REFRESH_HEADER_SECONDARY = getResources().getString(R.string.header_secondary);

        // 初始化Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    public static MyApp getInstance() {
        return application;
    }

    /**
     * Shows a session-expired dialog over the current activity, unless that activity is the splash
     * or login screen or a dialog is already showing. Its button clears the flag, opens login from
     * the current activity and stops BleScanService.
     */
    public void showLoginInOtherPlaceDialog() {
        if (ContextUtil.getInstance().getCurrentActivity() instanceof SplashActivity
                || ContextUtil.getInstance().getCurrentActivity() instanceof LoginActivity) {
            return;
        }

        if (!showing.get()) {
            AppDialog appDialog = AppDialog.doubleTextOneButton(ContextUtil.getInstance().getCurrentActivity(),
                    "登录已失效",
                    "请重新登录",
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showing.set(false);
                            LoginActivity.openFinishSource(ContextUtil.getInstance().getCurrentActivity());
                            stopService(new Intent(MyApp.getInstance(), BleScanService.class));
                        }
                    });
            // Back presses and outside taps cannot dismiss the dialog, so the button is the only
            // exit and the showing flag is always reset through onClick.
            appDialog.setCancelable(false);
            appDialog.setCanceledOnTouchOutside(false);
            showing.set(true);
            appDialog.show();
        }
    }

    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        this.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /** 是否退出程序
     * @return 是否退出
     */
    public boolean isExit() {
        // Double-press exit check: returns true only when called within 2000 ms of the last toast.
        // For example, presses at 0 s and 1.5 s return false then true, while presses 3 s apart
        // both return false and show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.getInstance().shortToast(getString(R.string.exit_app));
            exitTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the config request with parkId "-1" as a body parameter and stores the parsed
     * third-party keys.
     */
    public void getAppKey() {
        Request.build("/fr/config/detail")
                .setMethod(1)
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsSingleTypeCallback<AppKeyInfo>() {
                    @Override
                    public void onSuccess(AppKeyInfo appKey) {
                        // A null body skips saving, so the previously stored record stays and
                        // initAppKey applies it.
                        if (appKey != null) {
                            // A provider section missing from the response leaves that provider's
                            // fields unset in the new record.
                            AppKeyDb appKeyDb = new AppKeyDb();
                            if (appKey.getYoumeng() != null) {
                                appKeyDb.setYoumengAppKey(appKey.getYoumeng().getAndroidKey());
                            }
                            if (appKey.getQq() != null) {
                                appKeyDb.setQqAppId(appKey.getQq().getAppId());
                                appKeyDb.setQqAppKey(appKey.getQq().getAppkey());
                            }
                            if (appKey.getWechat() != null) {
                                appKeyDb.setWechatAppId(appKey.getWechat().getAppId());
                                appKeyDb.setWechatAppSecret(appKey.getWechat().getAppSecret());
                            }
                            if (appKey.getSina() != null) {
                                appKeyDb.setSinaAppId(appKey.getSina().getAppId());
                                appKeyDb.setSinaAppKey(appKey.getSina().getAppkey());
                            }
                            if (appKey.getBaidu() != null) {
                                appKeyDb.setLicenseId(appKey.getBaidu().getAndroidLicenseId());
                                appKeyDb.setLicenseName(appKey.getBaidu().getAndroidLicenseName());
                            }

                            // Deleting before saving leaves one record, which is what the get(0)
                            // reads in onCreate and initAppKey pick up.
                            AppKeyInfoManager.getInstance().delete();
                            AppKeyInfoManager.getInstance().save(appKeyDb);
                            // Runs after the save; the cache-clear event fires only if the update
                            // time changed.
                            clearWebViewCache(appKey.getThirdVer());
                        }
                        initAppKey();
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.d(msg);
                        // On failure, whatever keys were stored before are still applied.
                        initAppKey();
                    }
                });
    }

    /**
     * Applies the first stored record. Analytics starts only with a non-empty Umeng key, and each
     * share platform is configured only when both its id and its key or secret are non-empty. The
     * license fields saved by getAppKey are not used here.
     */
    private void initAppKey() {
        List<AppKeyDb> appKeyList = AppKeyInfoManager.getInstance().getQueryAll();
        if (appKeyList != null && appKeyList.size() > 0) {
            AppKeyDb appKeyDb = appKeyList.get(0);
            if (!TextUtils.isEmpty(appKeyDb.getYoumengAppKey())) {
                // 友盟统计初始化
                UMConfigure.init(this, appKeyDb.getYoumengAppKey(), "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
                // 选择Activity自动页面采集模式, 若要增强自动统计，请查看《统计SDK用户手册》页面自动采集章节
                UMConfigure.setProcessEvent(true);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            }
            if (!TextUtils.isEmpty(appKeyDb.getQqAppId()) && !TextUtils.isEmpty(appKeyDb.getQqAppKey())) {
                PlatformConfig.setQQZone(appKeyDb.getQqAppId(), appKeyDb.getQqAppKey());
            }
            if (!TextUtils.isEmpty(appKeyDb.getWechatAppId()) && !TextUtils.isEmpty(appKeyDb.getWechatAppSecret())) {
                PlatformConfig.setWeixin(appKeyDb.getWechatAppId(), appKeyDb.getWechatAppSecret());
            }
            if (!TextUtils.isEmpty(appKeyDb.getSinaAppId()) && !TextUtils.isEmpty(appKeyDb.getSinaAppKey())) {
                // The third argument is the redirect URL given to the Sina Weibo share setup.
                PlatformConfig.setSinaWeibo(appKeyDb.getSinaAppId(), appKeyDb.getSinaAppKey(), "http://sns.whalecloud.com/sina2/callback");
            }
        }
    }


    /**
     * 上传APP使用时长
     */
    public void uploadAppUseTime(int flag) {
        // A null user means nobody is logged in, so no usage time is sent.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        //为空表示未登录,不需要记录app使用时间
        if (userInfo == null) {
            return;
        }
        String userId = String.valueOf(userInfo.getUserId());
        // The current time is converted to whole seconds, passed as a string, and formatted by
        // DateUtil with a null pattern argument.
        String time = DateUtil.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), null);
        Request.build("/fr/remainTrace/add")
                .addBodyParams("userId", userId)
                .addBodyParams("time", time)
                .addBodyParams("flag", String.valueOf(flag))
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult apiResult) {

                    }

                    @Override
                    protected void onFail(Exception e, String message) {

                    }
                });
    }

    /**
     * Posts EVENT_BUS_CLEAR_CACHE only when the server's update time differs from the stored one.
     * For example, with A stored, receiving B stores B and posts once, and a later response
     * carrying B again returns early. A null thirdVer skips the whole check.
     */
    private void clearWebViewCache(ThirdVer thirdVer) {
        if (thirdVer == null) {
            return;
        }

        String updateTime = AppKeyInfoManager.getInstance().getUpdateTime();
        if (thirdVer.getUpdateTime().equals(updateTime)) {
            return;
        }
        // The new time is stored before posting, so repeating the same value never posts a second
        // time.
        AppKeyInfoManager.getInstance().setUpdateTime(thirdVer.getUpdateTime());

        EventBus.getDefault().post(EVENT_BUS_CLEAR_CACHE);
    }

    public void clearCookie() {
        // createInstance sets up the legacy sync manager before the cookie manager is used;
        // session cookies are then removed, followed by all cookies.
        CookieSyncManager.createInstance(MyApp.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    /**
     * Uses reflection on framework classes. The first block only looks up a private constructor
     * and makes it accessible. The second marks the hidden-API warning as already shown on the
     * current ActivityThread. Each block has its own try, so a failure in one is printed and does
     * not stop the other or startup.
     */
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
