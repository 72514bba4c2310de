/*
 * Shows a two-button prompt about notifications: builder only keeps the Activity, and showDialog
 * fills AppDialog.textDoubleButton with three string resources and an anonymous listener, then
 * shows it. The left handler does nothing itself. The right one opens this package's notification
 * settings on Android 8.0 and later, or the app details page through
 * PermissionDialog.openAppSettings on older releases.
 */
package cn.aldevia.workgo.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import cn.aldevia.workgo.R;

/**
 * Asks to turn the app's notifications on and opens their system settings, built on AppDialog.textDoubleButton.
 */
public class NotificationTipsDialog {

    private final Activity activity;

    private NotificationTipsDialog(Activity activity) {
        this.activity = activity;
    }

    public static NotificationTipsDialog builder(Activity activity) {
        return new NotificationTipsDialog(activity);
    }

    public void showDialog() {
        AppDialog.textDoubleButton(activity, activity.getString(R.string.notification_tips_content),
                activity.getString(R.string.notification_tips_later), activity.getString(R.string.notification_tips_open),
                new AppDialog.DoubleButtonOnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist only from
                        // API 26, so earlier devices need the fallback page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                            activity.startActivity(intent);
                        } else {
                            PermissionDialog.openAppSettings(activity);
                        }
                    }
                }).show();
    }
}
