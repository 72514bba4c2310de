/*
 * Drives the account rows of the mine tab, signed in as MineApp's seed user. It covers changing
 * the bound phone and changing the password, each through the full screen flow and through its
 * rejection rules. Each test starts from MineApp.signIn(), which resets the server, so changes
 * made in one test don't carry into the next. Results are checked on screen and on the server,
 * through MineApp.serverUser() and direct login posts with MineApp.post.
 */
package cn.aldevia.workgo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.mine.activity.ChangeInfoSuccessActivity;
import cn.aldevia.workgo.modules.mine.activity.ChangePwdActivity;
import cn.aldevia.workgo.modules.user.ChangePhoneActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;
import parkapi.ParkApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The number the bound phone is changed to; its masked form 139****2222 is what the screens
     * show afterwards.
     */
    private static final String NEW_MOBILE = "13911112222";

    @Test
    public void changeTheBoundPhone() {
        AppDriver app = MineApp.signIn();
        app.click("ll_account");
        // The bound phone is shown masked, keeping the first three and last four digits of
        // 13900000000.
        assertEquals("已绑定手机号    139****0000", app.text("tv_content"));
        app.click("btn_enter");
        app.current(ChangePhoneActivity.class);
        app.type("phone", NEW_MOBILE);
        app.click("tv_send_captcha");
        // The code the server issued for the new number is read back from ParkApiServer instead of
        // from an SMS.
        app.type("captcha", ParkApiServer.smsCode(NEW_MOBILE, "3"));
        app.click("btn_enter");
        app.current(ChangeInfoSuccessActivity.class);
        assertEquals("手机号更换成功", app.text("tv_content"));
        app.click("btn_enter");
        app.current(RegisterResultActivity.class);
        assertEquals("已绑定手机号    139****2222", app.text("tv_content"));
        // The server, not just the screen, must hold the new number.
        assertEquals(NEW_MOBILE, MineApp.serverUser().get("mobile").getAsString());
        app.back();
        app.current(MyMainActivity.class);
        assertTrue(app.texts().contains("139****2222"));
    }

    @Test
    public void changePhoneRules() {
        AppDriver app = MineApp.signIn();
        // With the user blacklisted, the tap on the account row is refused: the main screen stays
        // current and shows the restriction toast.
        ParkApiServer.setBlack(MineApp.MOBILE, true);
        app.click("ll_account");
        app.current(MyMainActivity.class);
        assertEquals("您的账号已被限制使用，请联系园区管理员", app.toast());
        ParkApiServer.setBlack(MineApp.MOBILE, false);
        app.click("ll_account");
        app.click("btn_enter");
        app.current(ChangePhoneActivity.class);

        // A five-digit number is rejected twice. It shows as a toast when a code is requested,
        // then as dialog text on submit, which dismissDialogs clears.
        app.type("phone", "12345");
        app.click("tv_send_captcha");
        assertEquals("请输入正确的手机号", app.toast());
        app.type("captcha", "123456");
        app.click("btn_enter");
        assertTrue(app.texts().contains("请输入正确的手机号"));
        MineApp.dismissDialogs(app);

        app.type("phone", NEW_MOBILE);
        app.click("tv_send_captcha");
        String code = ParkApiServer.smsCode(NEW_MOBILE, "3");
        for (int i = 0; i < 3; i++) {
            // Picks a code that differs from the real one, so each of the three submits sends a
            // wrong code.
            app.type("captcha", "000000".equals(code) ? "111111" : "000000");
            app.click("btn_enter");
            assertEquals("验证码错误或已失效", app.toast());
        }
        // after three wrong codes the server asks for the picture code too, and the screen shows it
        app.click("btn_enter");
        assertEquals("请输入图形验证码", app.toast());
        assertTrue(app.view("captcha_img").isShown());
        // The failed attempts leave the server's mobile unchanged.
        assertEquals(MineApp.MOBILE, MineApp.serverUser().get("mobile").getAsString());
    }

    @Test
    public void changeThePasswordThenLogInWithIt() {
        AppDriver app = MineApp.signIn();
        app.click("ll_pwd");
        app.current(ChangePwdActivity.class);
        app.type("oldPwd", MineApp.PASSWORD);
        app.type("newPwd1", "newpass456");
        app.click("btn_enter"); // not all filled: the button takes no tap
        app.current(ChangePwdActivity.class);
        app.type("newPwd2", "newpass456");
        app.click("btn_enter");
        app.current(ChangeInfoSuccessActivity.class);
        assertEquals("密码修改成功，请重新登录", app.text("tv_content"));
        app.click("btn_enter");
        app.current(LoginActivity.class);
        // The server now accepts the new password and rejects the old one with 40011002.
        assertEquals(ApiResult.CODE_SUCCESS, MineApp.post("/fr/login/mobile", "", "mobile", MineApp.MOBILE, "password", "newpass456").get("code").getAsString());
        assertEquals("40011002", MineApp.post("/fr/login/mobile", "", "mobile", MineApp.MOBILE, "password", MineApp.PASSWORD).get("code").getAsString());
    }

    @Test
    public void changePasswordRules() {
        AppDriver app = MineApp.signIn();
        app.click("ll_pwd");
        // Each case is old password, new password, repeat, and the expected toast. In the last
        // case the new passwords are valid and only the old one is wrong.
        String[][] cases = {{MineApp.PASSWORD, "newpass456", "newpass789", "密码不相同，请确认密码"},
                {MineApp.PASSWORD, "12345", "12345", "请输入6-16位密码"},
                {MineApp.PASSWORD, "new#pass1", "new#pass1", "密码不可包含特殊符号"},
                {"wrongpass1", "newpass456", "newpass456", "原密码错误"}};
        for (String[] c : cases) {
            app.type("oldPwd", c[0]);
            app.type("newPwd1", c[1]);
            app.type("newPwd2", c[2]);
            app.click("btn_enter");
            assertEquals(c[3], app.toast());
            // Every rejected case keeps the user on the change-password screen, so the next case
            // types into the same fields.
            app.current(ChangePwdActivity.class);
        }
        // None of the rejected attempts changed the password: the seed password still logs in.
        assertEquals(ApiResult.CODE_SUCCESS, MineApp.post("/fr/login/mobile", "", "mobile", MineApp.MOBILE, "password", MineApp.PASSWORD).get("code").getAsString());
    }
}
