/*
 * Drives the feedback screen reached through the mine tab's 联系我们 row, filling picture slots by
 * faking the album's reply. A successful submit is checked on the server: the fields of the one
 * stored feedback, and each uploaded picture fetched back from its URL and compared with the file
 * sent. The second test walks the form's checks and the picture checks on type, content and size.
 * It then makes two uploads fail and confirms that nothing is stored. Uploads are awaited with
 * MineApp.settleUntil, which polls until a condition holds.
 */
package cn.aldevia.workgo.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.modules.feedback.FeedbackActivity;
import cn.aldevia.workgo.modules.user.ContactUsActivity;
import parkapi.ParkApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Signed in, from the mine tab: 联系我们, 意见反馈; camera and storage allowed. */
    private static AppDriver feedback() {
        AppDriver app = MineApp.signIn();
        app.click("ll_contact_us");
        app.click("tv_feedback");
        app.current(FeedbackActivity.class);
        // Camera and storage are granted once the feedback screen is current, before any picture
        // slot is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /** Adds the picture in the free slot through the album. */
    private static void addPicture(AppDriver app, String slot, File picture) {
        app.click(slot);
        app.clickText("相册");
        // The album pick is answered directly: the intent the app sent out gets a RESULT_OK reply
        // carrying the picture's file URI.
        shadowOf(app.current()).receiveResult(app.outside(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.settle();
    }

    @Test
    public void feedbackWithPicturesIsSubmitted() throws Exception {
        final AppDriver app = feedback();
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("功能异常", "体验建议", "园区服务", "其他")));
        // The phone field is prefilled with the signed-in user's masked number.
        assertEquals("139****0000", app.current(FeedbackActivity.class).getFeedBackPhone());
        app.clickText("体验建议");
        app.type("et_feedback_comment", "班车能否增加晚班");
        File one = MineApp.picture("one.png", 40);
        File two = MineApp.picture("two.png", 50);
        addPicture(app, "iv_add_pic1", one);
        addPicture(app, "iv_add_pic2", two);
        // Two of the four picture slots are filled.
        assertEquals("2/4", app.text("tv_image_number"));
        app.click("btn_commit");
        // Waits until the app is back on ContactUsActivity, which happens once the submit
        // completes.
        MineApp.settleUntil(app, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof ContactUsActivity;
            }
        });
        assertEquals("提交成功", app.toast());
        assertEquals(1, ParkApiServer.feedbacks().size());
        Map<String, String> sent = ParkApiServer.feedbacks().get(0);
        assertEquals("体验建议", sent.get("feedbackTypeName"));
        assertEquals("班车能否增加晚班", sent.get("info"));
        assertEquals(MineApp.MOBILE, sent.get("contractWay"));
        // 10001 is the seed user's id on the server, the same id the enterprise page URL carries
        // in MineTabTest.
        assertEquals("10001", sent.get("userId"));
        // imgs is a comma-separated list of URLs in slot order; each must match its file byte for
        // byte.
        String[] urls = sent.get("imgs").split(",");
        assertEquals(2, urls.length);
        assertArrayEquals(Files.readAllBytes(one.toPath()), MineApp.get(urls[0]));
        assertArrayEquals(Files.readAllBytes(two.toPath()), MineApp.get(urls[1]));
    }

    @Test
    public void feedbackChecksAndAFailedUpload() throws Exception {
        final AppDriver app = feedback();
        // Each case is the type to pick (null picks none), phone, text, and the expected message.
        // The text 加晚班 has 3 characters, under the length the message names.
        String[][] inputs = {{null, MineApp.MOBILE, "班车能否增加晚班", "请选择反馈类型"},
                {"其他", "1390000", "班车能否增加晚班", "请输入正确的手机号码"}, {"其他", "139****0000", "加晚班", "反馈内容字数必须大于6"}};
        for (String[] c : inputs) {
            if (c[0] != null) {
                app.clickText(c[0]);
            }
            app.type("et_feedback_phone", c[1]);
            app.type("et_feedback_comment", c[2]);
            app.click("btn_commit");
            // The message shows as on-screen text and is dismissed before the next case.
            assertTrue(c[3] + ": " + app.texts(), app.texts().contains(c[3]));
            MineApp.dismissDialogs(app);
        }
        File gif = MineApp.picture("a.gif", 64);
        File tiny = new File(gif.getParentFile(), "tiny.jpg");
        // Fifty zero bytes under a .jpg name: the extension is allowed but the content is no
        // picture.
        Files.write(tiny.toPath(), new byte[50]);
        File big = new File(gif.getParentFile(), "big.png");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // One byte over 8 MiB, that is 8 * 1024 * 1024 + 1 = 8388609 bytes, just past the size
            // limit.
            f.setLength(8 * 1024 * 1024 + 1);
        }
        String[][] pictures = {{gif.getPath(), "仅支持bmp、jpg、jpeg、png格式的图片"}, {tiny.getPath(), "图片文件无效，请重新选择"},
                {big.getPath(), "图片大小不能超过8M"}};
        for (String[] c : pictures) {
            addPicture(app, "iv_add_pic1", new File(c[0]));
            assertTrue(c[0] + ": " + app.texts(), app.texts().contains(c[1]));
            MineApp.dismissDialogs(app);
        }
        // None of the three rejected pictures took a slot.
        assertEquals("0/4", app.text("tv_image_number"));

        // a picture that is gone when the upload starts: nothing is submitted
        File gone = MineApp.picture("gone.png", 40);
        addPicture(app, "iv_add_pic1", gone);
        // The picture is added while it exists, then deleted before submit, so its upload fails.
        assertTrue(gone.delete());
        app.type("et_feedback_comment", "班车能否增加晚班");
        app.click("btn_commit");
        Callable<Boolean> failed = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.texts().contains("反馈失败");
            }
        };
        MineApp.settleUntil(app, failed);
        app.current(FeedbackActivity.class);
        // The failed upload leaves no feedback on the server.
        assertEquals(0, ParkApiServer.feedbacks().size());

        // the picture is back and stored, but the server's upload callback fails: the same
        MineApp.dismissDialogs(app);
        // Writing gone.png again restores the file at the path already in the slot, so this time
        // only the broken callback path makes the upload fail.
        MineApp.picture("gone.png", 40);
        ParkApiServer.breakPath("/aliyun/fr/callback");
        app.click("btn_commit");
        MineApp.settleUntil(app, failed);
        assertEquals(0, ParkApiServer.feedbacks().size());
    }
}
