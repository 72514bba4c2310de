/*
 * Drives the app under Robolectric from a tapped JPush notification into the service screens. The
 * helper opened sends the notification-opened broadcast with the given extras JSON and settles the
 * app, and each test then checks which activity is current. With a serviceId in the extras the
 * service detail screen opens; without one, the service list. The star's effect is checked on the
 * server through HomeApp.post, and the blacklist flag is set and cleared around the scan button so
 * that the same tap is first refused, then allowed.
 */
package cn.aldevia.workgo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.modules.apply.ServiceActivity;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.scan.ScanActivity;
import cn.jpush.android.api.JPushInterface;
import parkapi.ParkApiServer;

/** A service's page opened from a push, its favourite star, the scan behind the blacklist; the service list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceInfoTest {

    @Test
    public void serviceFromAPushFavouriteAndList() {
        AppDriver app = HomeApp.home();
        // openType 1 with openTypeMsg 3 and a serviceId lands on ServiceInfoActivity; service 106
        // must be named 园区班车.
        opened(app, "{\"openType\":\"1\",\"openTypeMsg\":\"3\",\"serviceId\":\"106\"}");
        app.current(ServiceInfoActivity.class);
        app.screenshot("service");
        assertEquals("园区班车", app.text("tv_name"));
        assertEquals("班车线路与实时位置", app.text("tv_content"));
        app.click("tv_more");
        // The star's tap is checked on the server, not in the view: the favourite status for
        // service 106 must then read 1.
        app.click("iv_collect_status");
        assertEquals(1, HomeApp.post("/fr/user/favorite/status", "serviceId=106").getAsJsonObject().get("status").getAsInt());
        // Two back presses unwind what the first push opened before the second push is sent.
        app.back();
        app.back();

        // the list of a push without a service: the favourites first, then the park's groups
        opened(app, "{\"openType\":\"1\",\"openTypeMsg\":\"3\"}");
        app.current(ServiceActivity.class);
        List<String> rows = app.texts();
        // The row just above 园区班车 must be the 我的收藏 header, so the service starred above is listed
        // among the favourites; the two checks after it pin the order of the park's groups.
        assertEquals("我的收藏", rows.get(rows.indexOf("园区班车") - 1));
        assertTrue(rows.indexOf("物业服务") > rows.indexOf("园区班车"));
        assertTrue(rows.indexOf("办公服务") > rows.indexOf("生活服务"));
        app.clickText("智能门禁");
        app.current(ServiceInfoActivity.class);
        assertEquals("智能门禁", app.text("tv_name"));
    }

    @Test
    public void scanBehindTheBlacklistAndAnUnknownService() {
        AppDriver app = HomeApp.home();
        // Service 999 is unknown to the server, so fetching its favourite status fails and the
        // toast with that message is shown.
        opened(app, "{\"openType\":\"1\",\"openTypeMsg\":\"3\",\"serviceId\":\"999\"}");
        assertTrue(ShadowToast.showedToast("获取服务收藏状态失败."));
        app.back();
        opened(app, "{\"openType\":\"1\",\"openTypeMsg\":\"3\",\"serviceId\":\"103\"}");
        // The flag is set only after the page for service 103 is open, so it is the scan tap that
        // is refused: the screen stays on ServiceInfoActivity with the restriction toast. Once the
        // flag is cleared, the same tap opens ScanActivity.
        ParkApiServer.setBlack(HomeApp.MOBILE, true);
        app.click("btn_scan");
        app.current(ServiceInfoActivity.class);
        assertEquals("您的账号已被限制使用，请联系园区管理员", app.toast());
        ParkApiServer.setBlack(HomeApp.MOBILE, false);
        app.click("btn_scan");
        app.current(ScanActivity.class);
    }

    /** The user taps a push notification of the app: JPush's broadcast of it being opened. */
    private static void opened(AppDriver app, String extras) {
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's package and carries a message id with the extras
        // JSON; settle() lets it be handled before the caller checks the current screen.
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "1").putExtra(JPushInterface.EXTRA_EXTRA, extras));
        app.settle();
    }
}
