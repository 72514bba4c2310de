/*
 * Robolectric tests that drive a signed-in app to the personal info screen and check four things:
 * avatar upload from the album or the camera, face entry, the picture checks with a failed upload,
 * and the nickname, sex and WeChat rows. Each check is judged three ways: by what the screen
 * shows, by the user cached in UserManager, and by the user the test server stores, with uploaded
 * bytes fetched back from their URL. personalInfo opens the screen and grants the permissions.
 * pickWith returns the intent the app sent out, so a test can answer it with receiveResult.
 * waitForAvatar holds until the cached avatar URL changes.
 */
package cn.aldevia.workgo.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.modules.h5.BridgePage;
import cn.aldevia.workgo.modules.user.EditPersonalInfoActivity;
import cn.aldevia.workgo.modules.user.PersonalInfoActivity;
import cn.aldevia.workgo.modules.user.contract.PersonalInfoActivityContract;
import parkapi.ParkApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    /** Signed in, on the personal info screen, camera and storage allowed. */
    private static AppDriver personalInfo(AppDriver app) {
        // Opens the personal info screen from the mine tab of the app that was passed in.
        app.click("ll_personal");
        // Granted after reaching the screen and before any avatar or face action, so those actions
        // find camera and storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /** Taps the avatar row and the sheet's item; gives the intent the app sent to the album or the camera. */
    private static Intent pickWith(AppDriver app, String item) {
        app.click("ll_head");
        app.clickText(item);
        // The intent that left the app is returned unanswered; the caller decides the result that
        // comes back.
        return app.outside();
    }

    /**
     * other is the URL to move away from. With null, any non-null avatar URL ends the wait; with
     * the first upload's URL, only a different URL from the second upload ends it.
     */
    private static void waitForAvatar(AppDriver app, final String other) throws Exception {
        MineApp.settleUntil(app, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = UserManager.getInstance().getUserInfo().getAvatarUrl();
                // A null URL never satisfies the condition, so a wait for a first avatar cannot
                // end before one is cached.
                return url != null && !url.equals(other);
            }
        });
    }

    @Test
    public void avatarFromTheAlbumOrTheCameraGoesToOssAndTheProfile() throws Exception {
        AppDriver app = personalInfo(MineApp.signIn());
        Intent pick = pickWith(app, "相册");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = MineApp.picture("avatar.png", 64);
        // Plays the album's part: the pick intent comes back with RESULT_OK and a file Uri to the
        // 64-sized test picture.
        shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForAvatar(app, null);
        // The server's avatarUrl must equal the cached one, and the bytes stored there must equal
        // the picked file, byte for byte.
        String url = MineApp.serverUser().get("avatarUrl").getAsString();
        assertEquals(url, UserManager.getInstance().getUserInfo().getAvatarUrl());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), MineApp.get(url));

        // the camera writes its photo where the app asked (through the FileProvider)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pickWith(app, "拍照").getAction());
        File photo = MineApp.picture("photo.png", 80);
        app.pick(photo, 0);
        // Passing the album's URL makes the wait end only when the camera photo's URL has replaced
        // it.
        waitForAvatar(app, url);
        String photoUrl = MineApp.serverUser().get("avatarUrl").getAsString();
        // Two uploads must land at two addresses, so the second does not overwrite the first.
        assertNotEquals(url, photoUrl);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), MineApp.get(photoUrl));
    }

    @Test
    public void faceEnteredWithTheCameraIsHandedToAPage() throws Exception {
        final AppDriver app = personalInfo(MineApp.signIn());
        app.click("ll_face");
        app.click("btn_enter");
        // After the cancelled camera the status text still reads "尚未录入人脸".
        app.back(); // the camera cancelled
        assertEquals("尚未录入人脸", app.text("tv_content"));
        // the photo is stored but the server's upload callback fails: the screen says so
        ParkApiServer.breakPath("/aliyun/fr/callback");
        app.click("btn_enter");
        app.pick(MineApp.picture("face0.png", 64), 0);
        // The condition holds once the failure text "上传失败" appears anywhere on screen.
        MineApp.settleUntil(app, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.texts().contains("上传失败");
            }
        });
        // A failed callback leaves the face unrecorded, the same as a cancel.
        assertEquals("尚未录入人脸", app.text("tv_content"));
        // The failure dialog is cleared so the next click reaches btn_enter.
        MineApp.dismissDialogs(app);
        // null clears the broken path, so the next callback succeeds.
        ParkApiServer.breakPath(null);
        app.click("btn_enter");
        File face = MineApp.picture("face.png", 64);
        app.pick(face, 0);
        MineApp.settleUntil(app, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.text("tv_content").equals("已录入人脸");
            }
        });
        // The server's facePic, the cached facePic and the stored bytes must all agree with
        // face.png.
        String url = MineApp.serverUser().get("facePic").getAsString();
        assertEquals(url, UserManager.getInstance().getUserInfo().getFacePic());
        assertArrayEquals(Files.readAllBytes(face.toPath()), MineApp.get(url));
        app.back();
        // Back on the personal info screen, the face row's icon must have been created from
        // R.mipmap.authenticated.
        assertEquals(R.mipmap.authenticated, shadowOf(((ImageView) app.view("iv_face")).getDrawable()).getCreatedFromResId());

        app.back();
        app.clickText("首页");
        app.clickText("物业报修");
        // The page must pass getAuth before forwardFace is answered; see
        // shareIsOpenAndTheFaceIsGated in JsBridgeTest.
        BridgePage.authorise(app);
        BridgePage.call(app, "forwardFace", BridgePage.cb("face"));
        app.click("btn_enter");
        // The page's "face" callback carries success, the success message and the very URL stored
        // above.
        assertEquals(BridgePage.callback("face", "{\"success\":true,\"errMsg\":\"人脸识别成功\",\"url\":\"" + url + "\"}"),
                BridgePage.last(app.webView()));
    }

    @Test
    public void avatarChecksAndAFailedUpload() throws Exception {
        final AppDriver app = personalInfo(MineApp.signIn());
        File gif = MineApp.picture("avatar.gif", 64);
        File tiny = new File(gif.getParentFile(), "tiny.png");
        // A .png name on 100 zero bytes, which is not a decodable image.
        Files.write(tiny.toPath(), new byte[100]);
        File big = new File(gif.getParentFile(), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 8 * 1024 * 1024 + 1 = 8,388,609 bytes, one byte over the 8M limit the message names.
            f.setLength(8 * 1024 * 1024 + 1);
        }
        // Each row is a file path and the message its pick must show: wrong format, unreadable
        // image, too large.
        String[][] cases = {{gif.getPath(), "仅支持bmp、jpg、jpeg、png格式的图片"}, {tiny.getPath(), "图片文件无效，请重新选择"},
                {big.getPath(), "图片大小不能超过8M"}};
        for (String[] c : cases) {
            Intent pick = pickWith(app, "相册");
            shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(c[0]))));
            app.settle();
            assertTrue(c[0] + ": " + app.texts(), app.texts().contains(c[1]));
            // Dialogs are dismissed after each case so the next pickWith can tap the avatar row.
            MineApp.dismissDialogs(app);
        }
        // None of the rejected picks reached the server, so avatarUrl is still JSON null.
        assertTrue(MineApp.serverUser().get("avatarUrl").isJsonNull());

        // the picture is gone by the time the upload starts: the OSS SDK fails, the screen says so
        File picture = MineApp.picture("gone.png", 64);
        Intent pick = pickWith(app, "相册");
        shadowOf(app.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Deleted after the result is delivered but before the app settles, so the file is missing
        // when the upload runs.
        assertTrue(picture.delete());
        MineApp.settleUntil(app, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.texts().contains("上传失败");
            }
        });
        // A failed upload leaves the server's avatar untouched.
        assertTrue(MineApp.serverUser().get("avatarUrl").isJsonNull());
    }

    @Test
    public void nicknameSexAndWechatUnbind() {
        // the seed user binds a WeChat account first (WeChat sign-in with its mobile)
        ParkApiServer.start();
        ParkApiServer.reset();
        // A code is requested first so that smsCode can return it for the registration below.
        MineApp.post("/fr/main/getVerifyCode", "", "mobile", MineApp.MOBILE, "source", "1", "parkId", "-1");
        // Registers the openId against the seed user's mobile and password, which binds a WeChat
        // account to that user.
        JsonObject bound = MineApp.post("/fr/register/openId", "", "mobile", MineApp.MOBILE, "password", MineApp.PASSWORD,
                "openId", "wx-open-1", "verifyCode", ParkApiServer.smsCode(MineApp.MOBILE, "1"));
        assertEquals(ApiResult.CODE_SUCCESS, bound.get("code").getAsString());
        // logIn is used here because the server was already started and reset above for the
        // binding.
        AppDriver app = personalInfo(MineApp.logIn());
        assertEquals("已绑定", app.text("tv_wechat"));

        app.click("ll_nick_name");
        app.current(EditPersonalInfoActivity.class);
        // An empty nickname and one holding '#' are both refused with their own messages.
        String[][] rejected = {{"", "昵称不能为空"}, {"园区#1", "昵称不可包含特殊符号"}};
        for (String[] c : rejected) {
            app.type("et_content", c[0]);
            app.click("btn_save");
            assertTrue(app.texts().toString(), app.texts().contains(c[1]));
            MineApp.dismissDialogs(app);
        }
        app.type("et_content", "小王");
        app.click("btn_save");
        // A saved nickname returns the flow to the personal info screen.
        app.current(PersonalInfoActivity.class);
        assertEquals("小王", app.text("tv_nick_name"));
        assertEquals("5bCP546L", MineApp.serverUser().get("nickName").getAsString()); // Base64 of 小王

        app.click("ll_sex");
        app.clickText("女");
        assertEquals("女", app.text("tv_sex"));
        // The server stores sex as the contract's number, SEX_FEMALE, while the screen shows "女".
        assertEquals(PersonalInfoActivityContract.SEX_FEMALE, MineApp.serverUser().get("sex").getAsInt());

        app.click("ll_wechat");
        app.clickText("解除绑定");
        assertEquals("未绑定", app.text("tv_wechat"));
        // Unbinding clears the server user's openId to JSON null, not just the screen's label.
        assertTrue(MineApp.serverUser().get("openId").isJsonNull());
        app.click("ll_wechat"); // nothing bound: no dialog
        assertFalse(app.texts().contains("确定解除微信绑定？"));
    }
}
