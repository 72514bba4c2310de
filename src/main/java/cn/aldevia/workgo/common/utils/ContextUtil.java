package cn.aldevia.workgo.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.aldevia.workgo.BuildConfig;
import cn.aldevia.workgo.http.DownloadRequest;
import cn.aldevia.workgo.http.DownloadResult;
import cn.aldevia.workgo.http.callback.AbsDownloadRequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 全局Context, 当前Activity, 主线程, 版本与升级
 */
public class ContextUtil {
    private static final ContextUtil instance = new ContextUtil();
    private static Context context;
    private WeakReference<Activity> currentActivity;

    private ContextUtil() {
    }

    public static ContextUtil getInstance() {
        return instance;
    }

    /**
     * 记录当前Activity, 并维护MyApp的Activity栈(getAllActivity);
     * APP进入前台上传使用时长flag 1, 退到后台(0.7秒内没有界面再启动, 即不是界面切换)flag 2
     */
    public static void init(final MyApp app) {
        context = app;
        app.registerActivityLifecycleCallback(new Application.ActivityLifecycleCallbacks() {
            private int started;
            private boolean leaving;
            private final Handler handler = new Handler(Looper.getMainLooper());
            private final Runnable left = new Runnable() {
                @Override
                public void run() {
                    leaving = false;
                    app.uploadAppUseTime(2);
                }
            };

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                app.getAllActivity().add(activity);
                instance.currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    if (leaving) {
                        handler.removeCallbacks(left);
                        leaving = false;
                    } else {
                        app.uploadAppUseTime(1);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                instance.currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    leaving = true;
                    handler.postDelayed(left, 700);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                app.getAllActivity().remove(activity);
                if (instance.getCurrentActivity() == activity) {
                    instance.currentActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 服务端版本不比本地版本新时返回true(无需更新), 按点分隔的数字逐段比较
     */
    public static boolean checkIfVersionEqual(String newVersion, String localVersion) {
        String[] newParts = newVersion.split("\\.");
        String[] localParts = localVersion.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, localParts.length); i++) {
            int n = i < newParts.length ? Integer.parseInt(newParts[i].trim()) : 0;
            int l = i < localParts.length ? Integer.parseInt(localParts[i].trim()) : 0;
            if (n != l) {
                return n < l;
            }
        }
        return true;
    }

    /**
     * 下载新版本apk并打开安装界面
     */
    public static void upgradeDownloadNewapk(final Context context, String url) {
        ToastUtil.getInstance().shortToast("正在下载新版本");
        DownloadRequest.build(url).download(new AbsDownloadRequestCallback() {
            @Override
            protected void onSuccess(DownloadResult result) {
                if (result.getResponse().status != 200 || result.getResponse().bytes == null) {
                    onFail(null, "http status " + result.getResponse().status);
                    return;
                }
                File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "workgo.apk");
                try {
                    FileOutputStream out = new FileOutputStream(apk);
                    try {
                        out.write(result.getResponse().bytes);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    onFail(e, e.getMessage());
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileUtil.getUriForFile(context, apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }

            @Override
            protected void onFail(Exception e, String msg) {
                LogUtil.e("upgrade", "download apk failed: " + msg);
                ToastUtil.getInstance().shortToast("下载失败，请稍后重试");
            }
        });
    }
}
