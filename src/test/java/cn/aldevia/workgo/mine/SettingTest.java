/*
 * Robolectric tests of the settings screen reached from the mine tab of a signed-in app.
 * settingsRows walks each row and checks where it leads: H5 pages by their loaded URL, outside
 * intents by action, data, package or MIME type, then the version screen, cache clearing and
 * sign-out. switchParkFromSettings refuses the park list's location request, picks another park
 * and checks the new name on the settings and main screens and the server's lastParkId.
 */
package cn.aldevia.workgo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;
import cn.aldevia.workgo.modules.mine.activity.VersionInfoActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Reads the last URL loaded into the current H5Activity's web_view; this fails if another
     * activity is on top.
     */
    private static String loadedUrl(AppDriver app) {
        return shadowOf((WebView) app.current(H5Activity.class).findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void settingsRows() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.huawei.appmarket";
        // Installing a package under that name lets the rating intent target it, which the package
        // assertion below checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        AppDriver app = MineApp.signIn();
        app.click("ll_setup");
        assertEquals("云栖智慧园", app.text("tv_park_change"));

        app.click("tv_about_us");
        // The about page is loaded with the signed-in user's park as parkId=1.
        assertEquals("http://h5.parkapp.example/about.html?parkId=1", loadedUrl(app));
        app.back();
        app.click("tv_privacy");
        assertEquals("http://h5.parkapp.example/protocol.html", loadedUrl(app));
        app.back();

        app.click("ll_new_message_notice");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.outside().getAction());
        app.click("tv_score");
        assertEquals("market://details?id=cn.aldevia.workgo", app.outside().getDataString());
        assertEquals("com.huawei.appmarket", app.outside().getPackage());

        app.click("tv_version");
        app.current(VersionInfoActivity.class);
        // The version screen offers a newer version; a second tap on tv_version sends out an APK
        // install intent, identified by its MIME type.
        assertEquals("请更新至版本2.2.0", app.text("tv_version"));
        app.click("tv_version");
        assertEquals("application/vnd.android.package-archive", app.outside().getType());
        app.back();

        app.click("tv_clear_cache");
        app.clickText("确定");
        // "清除缓存成功" shows only after the confirm dialog's "确定" is tapped.
        assertTrue(app.texts().contains("清除缓存成功"));
        MineApp.dismissDialogs(app);

        app.click("tv_quit");
        app.clickText("确定");
        app.current(LoginActivity.class);
        // Confirming sign-out lands on LoginActivity and clears UserManager's logged-in state.
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void switchParkFromSettings() {
        AppDriver app = MineApp.signIn();
        app.click("ll_setup");
        app.click("ll_park_change");
        // the park list asks for the precise location; without it, it lists every park
        Activity select = app.current(SelectParkActivity.class);
        // Answers the park list's own pending permission request, with the same request code and
        // permissions, as refused.
        ShadowActivity.PermissionsRequest ask = shadowOf(select).getLastRequestedPermission();
        select.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        MineApp.dismissDialogs(app);
        app.clickText("西溪创意园");
        app.current(SettingActivity.class);
        assertEquals("西溪创意园", app.text("tv_park_change"));
        // The server records the chosen park as lastParkId "2".
        assertEquals("2", MineApp.serverUser().get("lastParkId").getAsString());
        app.back();
        app.current(MyMainActivity.class);
        // The main screen, reached by going back, shows the new park name as well.
        assertEquals("西溪创意园", app.text("tv_park_name"));
    }
}
