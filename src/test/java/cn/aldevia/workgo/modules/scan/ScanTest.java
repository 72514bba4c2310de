/*
 * Checks the scan screen reached from home, from a service's detail screen and from a page's
 * scanQRCode bridge call. Frames are handed straight to ScanActivity.decode, which returns whether
 * it found a code, and app.settle lets the app act on the result. What follows depends on the
 * entry and the text: a device page URL opens H5Activity, unknown text keeps the scanner open with
 * a toast, and a scan started by a page returns the text to that page's callback instead of
 * following it.
 */
package cn.aldevia.workgo.modules.scan;

import static cn.aldevia.workgo.modules.h5.BridgePage.call;
import static cn.aldevia.workgo.modules.h5.BridgePage.callback;
import static cn.aldevia.workgo.modules.h5.BridgePage.cb;
import static cn.aldevia.workgo.modules.h5.BridgePage.last;
import static cn.aldevia.workgo.modules.h5.BridgePage.qr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.BridgePage;
import cn.aldevia.workgo.modules.h5.H5Activity;
import parkapi.ParkApiServer;

/** The scan screen from home and from a service's detail, and for a web page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * The tip the scanner shows while the camera permission is refused.
     */
    private static final String CAMERA_TIP = "允许“WorkGo”使用您的相机权限\n由于您还未授予相机权限，暂不能扫码，请开启权限。";

    @Test
    public void homeScanOpensTheScannedDevicesPage() {
        AppDriver app = BridgePage.signIn();
        app.click("iv_right_scan");
        assertTrue("camera refused: the scanner says so", app.texts().contains(CAMERA_TIP));
        app.back();
        // Two backs are needed to get from the refused scanner back to the main screen.
        app.back();
        app.current(MyMainActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.click("iv_right_scan");
        assertFalse(app.texts().contains(CAMERA_TIP));
        // A blank 240×240 frame holds no code, so decode returns false.
        assertFalse("a frame without a code", app.current(ScanActivity.class).decode(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
        assertTrue(app.current(ScanActivity.class).decode(qr("http://h5.parkapp.example/gate/index.html?deviceId=5001")));
        app.settle();
        assertEquals("http://h5.parkapp.example/gate/index.html?deviceId=5001", app.current(H5Activity.class).webView.getUrl());
        // Opening the device page also fetches its favourite status, and no failure toast may
        // follow.
        assertNotEquals("the device's favourite status came back", "获取服务收藏状态失败.", app.toast());
        app.back();
        app.current(MyMainActivity.class);
    }

    @Test
    public void serviceDetailScanRefusedToABlacklistedUserAndKeepsScanningOnAnUnknownCode() {
        AppDriver app = BridgePage.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.clickText("智能门禁");
        app.current(ServiceInfoActivity.class);
        // The blacklist is set on the server before the tap, so the refusal comes before any
        // scanner opens.
        ParkApiServer.setBlack("13900000000", true);
        app.click("btn_scan");
        assertEquals("您的账号已被限制使用，请联系园区管理员", app.toast());
        app.current(ServiceInfoActivity.class);
        ParkApiServer.setBlack("13900000000", false);
        app.click("btn_scan");
        ScanActivity scanner = app.current(ScanActivity.class);
        // decode returns true because a code was found, even though its text means nothing to the
        // app.
        assertTrue(scanner.decode(qr("hello workgo")));
        app.settle();
        assertEquals("无法识别该二维码", app.toast());
        // The same scanner stays current and isn't finishing, so the user can scan again.
        assertEquals(scanner, app.current(ScanActivity.class));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void pageScanQRCodeGetsTheText() {
        AppDriver app = BridgePage.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.clickText("物业报修");
        WebView webView = app.current(H5Activity.class).webView;
        BridgePage.authorise(app);
        call(app, "scanQRCode", cb("qr"));
        app.current(ScanActivity.class).decode(qr("http://pay.parkapp.example/qrpay?merchantCode=M100001"));
        app.settle();
        // A merchant pay URL, which opens the pay screen when scanned from home, is returned here
        // to the same page's WebView instead.
        assertEquals("the text goes back to the page, no pay page", webView, app.current(H5Activity.class).webView);
        assertEquals(callback("qr", "{\"result\":\"http://pay.parkapp.example/qrpay?merchantCode=M100001\"}"), last(webView));
    }
}
