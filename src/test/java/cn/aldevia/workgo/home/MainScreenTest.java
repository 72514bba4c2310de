/*
 * Checks the main screen as it first appears after sign-in, each test starting from a freshly
 * seeded server. Sign-in goes through HomeApp.signIn, not HomeApp.home, so the consent,
 * notification and update dialogs are still there to test. The first test agrees to the consent,
 * closes the update dialog, switches tabs, starts the app again to see the consent remembered, and
 * leaves with back pressed twice. The second refuses the consent twice and leaves the app; the
 * third has the server force the update and follows the download to the installer.
 */
package cn.aldevia.workgo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.modules.MyMainActivity;
import parkapi.ParkApiServer;

/** The main screen after sign-in: consent, notification tip, version check and update, tabs, back twice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Test
    public void consentUpdateTabsAndBackTwice() {
        HomeApp.fresh();
        AppDriver app = HomeApp.signIn(HomeApp.MOBILE, HomeApp.PASSWORD);
        MyMainActivity main = app.current(MyMainActivity.class);
        // The screen's texts are passed as the message, so a failure shows what was on screen.
        assertTrue(app.texts().toString(), app.texts().contains("2.2.0"));
        assertTrue(app.texts().contains("立即更新"));
        // Item 4 of the screen's texts is the consent dialog's body.
        assertTrue(app.texts().get(4).startsWith("用户协议与隐私政策"));
        assertTrue(app.texts().containsAll(Arrays.asList("首页", "发现", "我的企业", "个人中心")));
        app.clickText("同意");
        // Agreeing stores true under the preference key 10001; the second test finds it false
        // after a refusal.
        assertTrue(SharedPreferencesUtil.queryBooleanValue("10001"));
        // not forced: the dialog has its close button and a tap outside closes it
        assertTrue(main.getDialog().isShowing());
        app.click("iv_close_dialog");
        assertFalse(main.getDialog().isShowing());
        app.screenshot("main");
        // the tabs: a tap selects one and shows its page, the door icon opens the company's
        ViewPager pages = (ViewPager) main.findViewById(R.id.view_pager);
        View tabs = main.findViewById(R.id.tab_bar);
        app.clickText("个人中心");
        assertEquals(3, pages.getCurrentItem());
        // The selected tab is drawn in black_171717, each other tab in black_A7ACB1.
        int on = main.getResources().getColor(R.color.black_171717);
        assertEquals(on, ((TextView) HomeApp.find(tabs, "个人中心")).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.black_A7ACB1), ((TextView) HomeApp.find(tabs, "首页")).getCurrentTextColor());
        // The door icon selects page 2, the same page as the 我的企业 tab, and colours that tab as
        // selected.
        app.click("iv_door");
        assertEquals(2, pages.getCurrentItem());
        assertEquals(on, ((TextView) HomeApp.find(tabs, "我的企业")).getCurrentTextColor());

        // the consent is remembered: the app started again asks only about the update
        main.finish();
        app.settle();
        app.open(main.getPackageManager().getLaunchIntentForPackage(main.getPackageName()));
        app.advance(3000);
        assertFalse(app.texts().toString(), app.texts().contains("同意"));
        assertTrue(app.current(MyMainActivity.class).getDialog().isShowing());
        app.click("iv_close_dialog");

        // the location permission's tip shows (location isn't allowed here): back closes it first
        assertTrue(app.texts().get(0).startsWith("允许“WordGo”使用您的位置权限"));
        // The first back closes the location tip; the second only toasts, and the task moves to
        // the back on the third.
        app.back();
        app.back();
        assertTrue(ShadowToast.showedToast("再按一次退出程序")); // the analytics SDK toasts too (its log mode)
        assertFalse(shadowOf(app.current()).isTaskMovedToBack());
        app.back();
        assertTrue(shadowOf(app.current()).isTaskMovedToBack());
    }

    @Test
    public void disagreeTwiceLeavesTheApp() {
        // With notifications off, the notification tip is the first thing shown after sign-in.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        HomeApp.fresh();
        AppDriver app = HomeApp.signIn(HomeApp.MOBILE, HomeApp.PASSWORD);
        assertTrue(app.texts().toString(), app.texts().contains("开启消息通知，及时获取园区服务与消息"));
        app.clickText("暂不开启");
        app.clickText("不同意");
        assertTrue(app.texts().toString(), app.texts().get(0).startsWith("根据《电子商务法》规定"));
        app.clickText("退出应用");
        // Leaving from the second refusal finishes every activity, and the consent flag stays
        // false.
        assertNull(app.current());
        assertFalse(SharedPreferencesUtil.queryBooleanValue("10001"));
    }

    @Test
    public void forcedUpdateDownloadsTheApk() throws Exception {
        HomeApp.fresh();
        // The forced flag is set only for the sign-in, during which the app asks for the version;
        // the checks that follow depend on what it read then.
        ParkApiServer.forceUpdate("2.2.0", true);
        AppDriver app = HomeApp.signIn(HomeApp.MOBILE, HomeApp.PASSWORD);
        ParkApiServer.forceUpdate("2.2.0", false);
        app.clickText("同意");
        MyMainActivity main = app.current(MyMainActivity.class);
        // A forced dialog hides its close button and ignores back.
        assertEquals(View.GONE, main.getDialog().findViewById(R.id.iv_close_dialog).getVisibility());
        assertFalse("no close word without its button", app.texts().contains("关闭"));
        main.getDialog().onBackPressed();
        assertTrue(main.getDialog().isShowing());
        app.click("tv_update");
        assertTrue(ShadowToast.showedToast("正在下载新版本"));
        // app.outside gives the intent the app sent to the system, here the installer's view of
        // the package archive.
        Intent install = app.outside();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is a zip archive; its assets/version.txt holds the server's version
        // name and code, 2.2.0 20200.
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "workgo.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("2.2.0 20200", new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), "UTF-8"));
        }
    }
}
