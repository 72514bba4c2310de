/*
 * Turns on dark status-bar icons on Android 6 and later without disturbing other system UI flags.
 */
package cn.aldevia.workgo.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * dark status-bar text and icons for a light background (Android 6+)
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORing into the current flags keeps the layout flags already set, where a plain
            // assignment would clear them.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
