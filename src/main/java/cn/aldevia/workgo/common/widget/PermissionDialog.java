/*
 * Builds a one-button dialog about a refused permission. setIcon, setTitle and setContent only
 * store values and return this. showDialog joins title and content with a newline, hands them to
 * AppDialog.imgTextOneButton, lets outside touches cancel, and shows the dialog. The button opens
 * this package's system details page through openAppSettings, which is package-private and also
 * used by NotificationTipsDialog.
 */
package cn.aldevia.workgo.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import cn.aldevia.workgo.R;

/**
 * Tells that a permission was refused (icon, title, explanation) and offers the app's system settings page,
 * built on AppDialog.imgTextOneButton.
 */
public class PermissionDialog {

    private final Activity activity;
    private int icon;
    private String title;
    private String content;

    private PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public static PermissionDialog builder(Activity activity) {
        return new PermissionDialog(activity);
    }

    public PermissionDialog setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public PermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public void showDialog() {
        // Plain string concatenation: an unset title or content appears as the text "null"; for
        // example, only setContent("x") gives "null\nx".
        AppDialog dialog = AppDialog.imgTextOneButton(activity, icon, title + "\n" + content,
                activity.getString(R.string.permission_dialog_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings(activity);
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    static void openAppSettings(Context context) {
        // A "package" URI carrying this app's own package name selects its details screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
