/*
 * Drives the signed-in app through Robolectric into H5Activity web pages and checks each page's
 * title bar and its more menu against the WebView and the test server. Each test starts from
 * WebPages.signIn, which resets the server and grants the listed permissions. It then reaches a
 * page from a home entry, the banner, a headline, a scanned QR code or a push broadcast. Tapping
 * tv_more makes the page evaluate window.shareContent, and app.script then gives the value the
 * page would return. The menu's rows depend on that value and on how the page was reached, and
 * favourite and push taps are confirmed by reading the server's state back with WebPages.server.
 */
package cn.aldevia.workgo.modules.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.scan.ScanActivity;
import cn.jpush.android.api.JPushInterface;

/** The web page screen from its entries, its title bar and its more menu (favourite, push, call, share). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * JSON the page returns for window.shareContent. The share log checked later shows the
     * description with its HTML tags dropped: "<b>随报随修</b>" is shared as "随报随修".
     */
    private static final String SHARE_CONTENT =
            "{\"title\":\"报修指南\",\"url\":\"http://h5.parkapp.example/repair/guide.html\",\"description\":\"<b>随报随修</b>\"}";

    /**
     * A page opened from a home service entry: the favourite turns on and off on the server, and a
     * share goes through the permission dialog and the not-installed toast before it succeeds.
     */
    @Test
    public void servicePageFavouriteAndShare() throws Exception {
        AppDriver app = WebPages.signIn();
        app.clickText("物业报修");
        H5Activity page = app.current(H5Activity.class);
        assertEquals("http://h5.parkapp.example/repair/index.html", shadowOf(page.webView).getLastLoadedUrl());
        // The page's script never runs here, so its title callback is fired by hand; for a service
        // entry the title bar takes the page's own title.
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "在线报修");
        assertEquals("在线报修", app.text("back_title_bar_title"));

        app.click("tv_more");
        // Opening the menu first asks the page for its share content, so the menu's share rows
        // wait on the answer given next.
        assertEquals("window.shareContent", shadowOf(page.webView).getLastEvaluatedJavascript());
        app.script(SHARE_CONTENT);
        // The line shown is the service's own description, not the share description, and the push
        // row is absent for a page opened from a service entry.
        assertTrue(app.texts().contains("水电门窗，随报随修"));
        assertFalse(app.texts().contains("消息推送"));
        app.click("iv_collect_status");
        // serviceId=101 is this entry's service on the server; one tap on the favourite icon makes
        // its status 1.
        assertEquals(1, WebPages.server("/fr/user/favorite/status", "serviceId=101").get("status").getAsInt());
        assertEquals(R.mipmap.home_scan_more_favorite_s,
                shadowOf(((ImageView) app.view("iv_collect_status")).getDrawable()).getCreatedFromResId());

        // sharing needs the camera and storage, then WeChat on the phone
        app.click("tv_share_wechat");
        // Without camera and storage permission, the first share tap shows the permission dialog
        // instead of sharing.
        assertTrue(app.texts().get(0).startsWith("允许“WorkGo”使用您的相机以及存储空间权限"));
        app.clickText("去设置");
        // Granting the permissions after 去设置 stands for the user allowing them in the system
        // settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        app.click("tv_share_wechat");
        // With the permissions allowed but no package com.tencent.mm installed, the share stops at
        // the 应用未安装 toast.
        assertEquals("应用未安装", app.toast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The menu is opened and fed the share content again before the moments share is tapped.
        app.click("tv_more");
        app.script(SHARE_CONTENT);
        app.click("tv_share_wechat_frient");
        assertEquals("分享成功", app.toast());
        // The log holds the platform, "title - description", the link and the image in brackets,
        // which is null here.
        assertEquals("WEIXIN_CIRCLE: 报修指南 - 随报随修 http://h5.parkapp.example/repair/guide.html [null]",
                ShadowLog.getLogsForTag("UMShare").get(0).msg);

        app.click("tv_more");
        // A null share content leaves the menu without any 微信 share row, while the favourite icon
        // still works and brings the status back to 0.
        app.script("null");
        assertFalse(app.texts().contains("微信"));
        app.click("iv_collect_status");
        assertEquals(0, WebPages.server("/fr/user/favorite/status", "serviceId=101").get("status").getAsInt());
    }

    @Test
    public void scannedDevicePagePushAndCall() throws Exception {
        // Only the camera is granted, which is all the scan needs.
        AppDriver app = WebPages.signIn(Manifest.permission.CAMERA);
        scanDevice(app);
        app.click("tv_more");
        app.script("null");
        // A page reached by scanning a device shows the provider's name, its tip, its phone number
        // and the push switch.
        assertTrue(app.texts().containsAll(Arrays.asList("云栖物业", "手机靠近即可开门", "0571-88880001", "消息推送")));
        app.click("tv_push_switch");
        // deviceId=5001 is the id carried in the scanned URL.
        assertEquals(1, WebPages.server("/fr/provider/push-status", "deviceId=5001").get("status").getAsInt());
        app.click("ll_phone");
        // The phone row hands a dial intent with a tel: URI built from the shown number to the
        // system, without placing a call.
        assertEquals(Intent.ACTION_DIAL, app.outside().getAction());
        assertEquals("tel:0571-88880001", app.outside().getDataString());
        app.click("iv_collect_status");
        assertEquals(1, WebPages.server("/fr/user/favorite/status", "serviceId=103").get("status").getAsInt());

        // the page of the same device again: the menu shows what the server keeps, a tap turns push off
        while (!(app.current() instanceof MyMainActivity)) {
            // Going back to the main screen makes the second scan start from the same place as the
            // first.
            app.back();
        }
        scanDevice(app);
        assertFalse(ShadowToast.showedToast("获取服务收藏状态失败."));
        app.click("tv_more");
        app.script("null");
        // On the second visit the icon already shows favourited, read from the server's record of
        // the first visit.
        assertEquals(R.mipmap.home_scan_more_favorite_s,
                shadowOf(((ImageView) app.view("iv_collect_status")).getDrawable()).getCreatedFromResId());
        app.click("tv_push_switch");
        // Push was 1 after the first visit, so this tap sets it to 0.
        assertEquals(0, WebPages.server("/fr/provider/push-status", "deviceId=5001").get("status").getAsInt());
    }

    @Test
    public void bannerHeadlineAndPushPages() {
        // Camera and storage are granted from the start, so the QQ share below goes out without
        // the permission dialog.
        AppDriver app = WebPages.signIn(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        app.click("banner_pic");
        H5Activity page = app.current(H5Activity.class);
        assertEquals("http://h5.parkapp.example/activity/may.html", shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "五月活动");
        app.click("tv_more");
        app.script("null");
        app.click("tv_share_qq");
        assertEquals("分享成功", app.toast());
        // With no share content, the share uses the page's title as its title and a fixed sentence
        // followed by that title as its description.
        assertEquals("QQ: 五月活动 - 快来看看我分享给你的链接五月活动 http://h5.parkapp.example/activity/may.html [null]",
                ShadowLog.getLogsForTag("UMShare").get(0).msg);
        app.back();

        app.clickText("园区班车新增滨江线路");
        page = app.current(H5Activity.class);
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "滨江线路");
        // A headline page keeps the fixed title 动态详情 even after the page reports its own title,
        // unlike the service page.
        assertEquals("动态详情", app.text("back_title_bar_title"));
        app.back();

        // a push whose link is a web page, opened from the notification
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"openType\":\"2\",\"openTypeMsg\":\"http://h5.parkapp.example/notice/1.html\"}"));
        // settle lets the broadcast be received and the activity it starts come up before the
        // checks.
        app.settle();
        page = app.current(H5Activity.class);
        // openType "2" makes the push open openTypeMsg as a web page.
        assertEquals("http://h5.parkapp.example/notice/1.html", shadowOf(page.webView).getLastLoadedUrl());
        // A page opened from a push has no 更多 button.
        assertFalse(app.texts().contains("更多"));
    }

    /** Home, scan, and the camera sees the QR code of device 5001's page. */
    private static void scanDevice(AppDriver app) throws Exception {
        app.clickText("扫一扫");
        // The device page's URL is encoded as a 200×200 QR matrix.
        BitMatrix code = new QRCodeWriter().encode("http://h5.parkapp.example/gate/index.html?deviceId=5001",
                BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Each set module becomes a black pixel and each unset one white, so decode sees a
                // frame like one from the camera.
                frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        app.current(ScanActivity.class).decode(frame);
        app.settle();
        // Asking for H5Activity confirms that the scan ended on a web page.
        app.current(H5Activity.class);
    }
}
