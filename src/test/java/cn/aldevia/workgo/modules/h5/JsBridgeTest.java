/*
 * Robolectric tests of what a service page may do through H5Activity's bridge, each starting
 * signed in from the home tab. WebPages' ask sends a call and returns its callback id, tell sends
 * one without a callback, answer reads the reply for an id and await waits for one; a null from
 * either means the page got nothing. The tests cover the getAuth gate, navigation, phone and
 * vibration, location with the nearest park, OSS uploads with their file checks, sharing and face
 * entry. Uploaded objects are fetched back from their URLs and compared with the files byte for
 * byte.
 */
package cn.aldevia.workgo.modules.h5;

import static cn.aldevia.workgo.modules.h5.WebPages.answer;
import static cn.aldevia.workgo.modules.h5.WebPages.ask;
import static cn.aldevia.workgo.modules.h5.WebPages.await;
import static cn.aldevia.workgo.modules.h5.WebPages.tell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.BuildConfig;
import cn.aldevia.workgo.common.Constants;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.face.activity.FaceEntryActivity;

/** A service page's JavaScript calls through the bridge, from the home tab of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * A JSON string argument, quotes included, as the bridge receives it.
     */
    private static final String PHONE = "\"0571-88880001\"";

    @Test
    public void gateAsksOnceThenTheUserIsShared() {
        AppDriver app = WebPages.signIn(Manifest.permission.CALL_PHONE);
        app.clickText("物业报修");

        // behind the gate nothing happens
        assertNull(answer(app, ask(app, "getUserInfo")));
        tell(app, "phonecall", PHONE);
        ask(app, "forwardFace");
        ask(app, "uploadFiles");
        // Two texts, the title bar's, show that none of the three gated calls opened a dialog or
        // sheet.
        assertEquals(2, app.texts().size()); // only the title bar's
        app.current(H5Activity.class);
        // outside it the page is answered
        JsonObject system = answer(app, ask(app, "getSystemInfo"));
        assertEquals("Android", system.get("os").getAsString());
        assertEquals(Build.VERSION.RELEASE, system.get("systemVersion").getAsString());
        assertEquals(BuildConfig.VERSION_NAME, system.get("appVersion").getAsString());
        tell(app, "callPhone", PHONE); // not the bridge's: only phonecall's 呼叫 places a call
        assertNotEquals(Intent.ACTION_CALL, app.outside().getAction());

        // a secret that isn't the app's: the server refuses and the page is told
        String id = ask(app, "getAuth", "\"" + WebPages.KEY + "\"", "\"0000\"");
        // A wrong secret gets "授权失败" and opens no confirmation dialog; the texts still number two.
        assertEquals("{\"success\":false,\"errMsg\":\"授权失败\"}", answer(app, id).toString());
        assertEquals(2, app.texts().size());
        // the user refuses, then allows
        id = ask(app, "getAuth", "\"" + WebPages.KEY + "\"", "\"" + WebPages.SECRET + "\"");
        // With the right key and secret, the user is asked before any information is shared.
        assertEquals("是否允许该服务获取您的信息？", app.texts().get(0));
        app.clickText("取消");
        assertEquals("{\"success\":false,\"errMsg\":\"用户拒绝\"}", answer(app, id).toString());
        // A refusal leaves the page behind the gate.
        assertNull(answer(app, ask(app, "getUserInfo")));
        id = ask(app, "getAuth", "\"" + WebPages.KEY + "\"", "\"" + WebPages.SECRET + "\"");
        app.clickText("确定");
        assertEquals("{\"success\":true,\"errMsg\":\"授权成功\"}", answer(app, id).toString());
        JsonObject user = answer(app, ask(app, "getUserInfo"));
        // Once allowed, the page receives the seed user's id, mobile, sex as "male" and current
        // park.
        assertEquals("10001", user.get("userId").getAsString());
        assertEquals("13900000000", user.get("mobile").getAsString());
        assertEquals("male", user.get("sex").getAsString());
        assertEquals("云栖智慧园", user.getAsJsonObject("park").get("parkName").getAsString());

        // another page is behind its own gate, and the server remembers the user's yes
        app.back();
        app.clickText("访客预约");
        assertNull(answer(app, ask(app, "getUserInfo")));
        id = ask(app, "getAuth", "\"" + WebPages.KEY + "\"", "\"" + WebPages.SECRET + "\"");
        // The second page must still call getAuth, but it succeeds without a dialog because the
        // server already holds the user's consent.
        assertEquals("{\"success\":true,\"errMsg\":\"授权成功\"}", answer(app, id).toString());
        assertEquals(2, app.texts().size());
    }

    @Test
    public void navigationPhoneAndVibrate() {
        AppDriver app = WebPages.signIn();
        app.clickText("物业报修");
        H5Activity page = app.current(H5Activity.class);
        WebPages.authorise(app);

        tell(app, "navSetTitle", "\"报修进度\"");
        assertEquals("报修进度", app.text("back_title_bar_title"));
        // With back history available, navGoBack and the title bar's back button each call goBack
        // instead of closing the page.
        shadowOf(page.webView).setCanGoBack(true);
        tell(app, "navGoBack");
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        app.click("back_title_bar_back");
        assertEquals(2, shadowOf(page.webView).getGoBackInvocations());

        // a refused phone permission: the app says so and doesn't call
        tell(app, "phonecall", PHONE);
        // Without CALL_PHONE, phonecall shows the permission notice and no ACTION_CALL leaves the
        // app.
        assertTrue(app.texts().get(0).startsWith("允许“WorkGo”使用电话权限"));
        app.back();
        assertNotEquals(Intent.ACTION_CALL, app.outside().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tell(app, "callPhone", PHONE);
        assertNotEquals(Intent.ACTION_CALL, app.outside().getAction());
        tell(app, "phonecall", PHONE);
        app.clickText("取消");
        assertNotEquals(Intent.ACTION_CALL, app.outside().getAction());
        tell(app, "phonecall", PHONE);
        // With the permission granted, phonecall first shows the number; only "呼叫" sends the tel:
        // intent.
        assertEquals("0571-88880001", app.texts().get(0));
        app.clickText("呼叫");
        assertEquals(Intent.ACTION_CALL, app.outside().getAction());
        assertEquals("tel:0571-88880001", app.outside().getDataString());

        tell(app, "vibrate");
        Vibrator vibrator = (Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate plays this on/off pattern in milliseconds: 100, 400, 100, 400.
        assertArrayEquals(new long[]{100, 400, 100, 400}, shadowOf(vibrator).getPattern());

        tell(app, "navClose");
        // navClose closes the page back to the main activity.
        app.current(MyMainActivity.class);
    }

    @Test
    public void locationGivesTheNearestPark() {
        AppDriver app = WebPages.signIn();
        app.clickText("物业报修");
        H5Activity page = app.current(H5Activity.class);
        WebPages.authorise(app);

        // without the location permission the app asks Android for it and the page waits
        assertNull(await(app, ask(app, "getGeoLocation", "false")));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        String asked = ask(app, "getGeoLocation", "false");
        // The fix arrives after the request, which await then picks up.
        app.gps(30.2, 120.1);
        JsonObject here = await(app, asked);
        // The latitude reported is not the raw 30.2 but a value with four more digits after 30.19;
        // the longitude likewise starts 120.10.
        assertTrue(here.get("latitude").getAsString().matches("30\\.19\\d{4}"));
        assertTrue(here.get("longitude").getAsString().matches("120\\.10\\d{4}"));
        // The spot is near the seed park, so its name comes back with the location.
        assertEquals("云栖智慧园", here.getAsJsonObject("park").get("parkName").getAsString());
    }

    @Test
    public void farFromEveryParkTheLocationHasNoPark() {
        AppDriver app = WebPages.signIn(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.clickText("物业报修");
        WebPages.authorise(app);
        String asked = ask(app, "getGeoLocation", "true");
        app.gps(39.9, 116.4);
        JsonObject far = await(app, asked);
        assertTrue(far.get("latitude").getAsString().startsWith("39.9"));
        // Far from every seeded park, the park field is JSON null while the coordinates are still
        // reported.
        assertTrue(far.get("park").isJsonNull());
    }

    @Test
    public void uploadsGoThroughOssWithTheirChecks() throws Exception {
        AppDriver app = WebPages.signIn(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.clickText("物业报修");
        H5Activity page = app.current(H5Activity.class);
        WebPages.authorise(app);
        // A picture in the app's private files directory.
        File photo = picture(new File(page.getFilesDir(), "photo.png"), Bitmap.CompressFormat.PNG);

        // a file the page names: one of the app's own is refused, one on the shared storage goes
        assertEquals("{\"success\":false,\"errMsg\":\"文件上传失败\"}",
                answer(app, ask(app, "uploadFile", "\"photo.png\"", "\"image/png\"", "\"" + photo + "\"")).toString());
        // The same bitmap and format as photo, so the two files hold the same bytes, which the
        // comparison below relies on.
        File shared = picture(new File(Environment.getExternalStorageDirectory(), "photo.png"), Bitmap.CompressFormat.PNG);
        JsonObject done = await(app, ask(app, "uploadFile", "\"photo.png\"", "\"image/png\"", "\"" + shared + "\""));
        assertEquals("文件上传成功", done.get("errMsg").getAsString());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), get(done.get("url").getAsString()));
        // one picked from the album, one taken with the camera
        String id = ask(app, "uploadFiles");
        app.clickText("相册");
        assertEquals(Intent.ACTION_PICK, app.outside().getAction());
        app.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // urls is a string that itself holds a JSON array, so it is parsed a second time to reach
        // the first URL.
        String url = new JsonParser().parse(await(app, id).get("urls").getAsString()).getAsJsonArray().get(0).getAsString();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), get(url));
        id = ask(app, "uploadFiles");
        app.clickText("拍照");
        Uri output = app.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's part: a JPEG is written at the file name the app put in EXTRA_OUTPUT, under
        // the camera image path.
        File shot = picture(new File(Constants.CAMERA_IMAGE_PATH, output.getLastPathSegment()), Bitmap.CompressFormat.JPEG);
        byte[] taken = Files.readAllBytes(shot.toPath());
        // The camera returns no data intent; the app reads the file it named.
        app.result(Activity.RESULT_OK, null);
        url = new JsonParser().parse(await(app, id).get("urls").getAsString()).getAsJsonArray().get(0).getAsString();
        assertArrayEquals(taken, get(url));

        // the checks on a picked picture
        assertPicked(app, "uploadFiles", null, new File(page.getFilesDir(), "anim.gif"), 2000, "仅支持bmp、jpg、jpeg、png格式的图片");
        assertPicked(app, "uploadFiles", null, new File(page.getFilesDir(), "dot.png"), 60, "图片文件无效，请重新选择");
        // 9 << 20 = 9,437,184 bytes, over the 8M limit.
        assertPicked(app, "uploadFiles", null, new File(page.getFilesDir(), "huge.jpg"), 9 << 20, "图片大小不能超过8M");
        // and on a video: mp4 only, no longer than the page allows
        assertPicked(app, "uploadVideo", "\"120\"", new File(page.getFilesDir(), "clip.mov"), 5000, "视频格式错误，仅支持mp4格式的视频");
        File clip = new File(page.getFilesDir(), "clip.mp4");
        // The shadow player reports 150,000 ms = 150 s, over 120 s, so the message names two
        // minutes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(150000, 0));
        assertPicked(app, "uploadVideo", "\"120\"", clip, 5000, "视频时长最多2分钟");
        // 30,000 ms = 30 s is within the limit, so this clip uploads.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        id = ask(app, "uploadVideo", "\"120\"");
        app.clickText("相册");
        app.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        done = await(app, id);
        assertTrue(done.get("url").getAsString().endsWith(".mp4"));
        // The stored object keeps the clip's 5000 bytes.
        assertEquals(5000, get(done.get("url").getAsString()).length);
    }

    @Test
    public void shareIsOpenAndTheFaceIsGated() {
        AppDriver app = WebPages.signIn(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // WeChat appears installed, so its share succeeds; Weibo is not installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        app.clickText("物业报修");

        tell(app, "setShare", "\"报修指南\"", "\"http://h5.parkapp.example/repair/guide.html\"", "\"随报随修\"");
        app.click("tv_share_weichat");
        assertEquals("分享成功", app.toast());
        assertEquals("WEIXIN: 报修指南 - 随报随修 http://h5.parkapp.example/repair/guide.html [null]",
                ShadowLog.getLogsForTag("UMShare").get(0).msg);
        tell(app, "setShare", "\"报修指南\"", "\"http://h5.parkapp.example/repair/guide.html\"", "\"随报随修\"");
        app.click("tv_share_weibo");
        assertEquals("应用未安装", app.toast());
        // After "应用未安装", the share sheet is gone.
        assertFalse(app.texts().contains("微博"));

        ask(app, "forwardFace");
        // Before getAuth, forwardFace leaves the page where it is.
        app.current(H5Activity.class);
        WebPages.authorise(app);
        String id = ask(app, "forwardFace");
        app.current(FaceEntryActivity.class);
        app.back();
        // Backing out of face entry answers the page with failure and an empty url.
        assertEquals("{\"success\":false,\"url\":\"\",\"errMsg\":\"人脸识别失败\"}", answer(app, id).toString());
    }

    /** The page asks for an upload, the user picks this file (of that many bytes) and the app refuses it with that message. */
    private static void assertPicked(AppDriver app, String method, String arg, File file, long size, String message)
            throws Exception {
        // setLength gives the file exactly size bytes of zeros, enough for the size and format
        // checks.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        // A null arg sends the call with no arguments.
        String id = arg == null ? ask(app, method) : ask(app, method, arg);
        app.clickText("相册");
        app.result(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(app.texts().contains(message));
        // A refused pick sends the page no reply.
        assertNull(answer(app, id));
        // Back is pressed after each refusal before the next case.
        app.back();
    }

    private static File picture(File file, Bitmap.CompressFormat format) throws Exception {
        // The parent may not exist yet, for the shared storage or camera path.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40×30 opaque single-colour bitmap at quality 90: the same format always gives the same
        // bytes.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** The object at this OSS address, as the server keeps it. */
    private static byte[] get(String url) throws Exception {
        // Reads the whole object through a plain URL stream; readAllBytes needs Java 9 or later.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
