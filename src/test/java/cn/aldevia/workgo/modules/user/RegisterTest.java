/*
 * Drives the app's registration, password-reset and profile screens through AppDriver against a
 * ParkApiServer that AccountScreens.toLogin resets to its seed data, and reads the SMS codes the
 * server issues back with ParkApiServer.smsCode. Each test starts on the login screen, types into
 * views found by id name, clicks, and then checks which activity is current and which texts or
 * toasts show. A wrong code is built by taking whichever of "111111" and "000000" differs from the
 * issued one, so the failure is certain. After enough wrong codes the image captcha view appears,
 * and AppDriver.captcha reads its answer from the current activity; codePastTheImageCaptcha holds
 * those steps for both the register and the reset screens.
 */
package cn.aldevia.workgo.modules.user;

import static cn.aldevia.workgo.AppDriver.captcha;
import static cn.aldevia.workgo.modules.user.AccountScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.user.contract.PerfectUserInfoActivityContract;
import parkapi.ParkApiServer;

/** Register by mobile, reset a forgotten password, complete the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerByMobileThenCompleteTheProfileAndEnter() {
        AppDriver app = AccountScreens.toLogin();
        app.click("tv_register");
        app.current(RegisterActivity.class);
        app.type("phone", "13933334444");
        app.click("tv_send_captcha");
        // While counting down, the send button shows digits followed by an uppercase "S", so a
        // pattern is matched rather than a fixed number; the reset and bind screens use a
        // lowercase "s".
        assertTrue(app.text("tv_send_captcha").matches("\\d+S"));
        // The second argument of smsCode differs by screen in these tests: "1" for register and
        // phone binding, "3" for password reset.
        app.type("captcha", ParkApiServer.smsCode("13933334444", "1"));
        app.type("passwords", "secret88");
        app.click("btn_enter");
        app.current(RegisterResultActivity.class);
        assertEquals("注册成功", app.text("tv_content"));
        // Straight after registering, the stored user's nickname is the mobile number, and the
        // profile screen shows it next.
        assertEquals("13933334444", UserManager.getInstance().getUserInfo().getNickName());
        app.click("btn_enter");
        app.current(PerfectUserInfoActivity.class);
        assertEquals("13933334444", app.text("tv_nickname"));

        app.click("tv_nickname");
        app.type("et_content", "小明!");
        app.click("btn_save");
        // A nickname with "!" is refused with a message and the profile screen stays open; the
        // same name without it is then accepted and saved.
        assertTrue(app.texts().contains("昵称不可包含特殊符号"));
        app.type("et_content", "小明");
        app.click("btn_save");
        app.current(PerfectUserInfoActivity.class);
        assertEquals("小明", app.text("tv_nickname"));

        app.click("rl_sex");
        app.clickText("女");
        assertEquals("女", app.text("tv_sex_info"));

        app.click("rl_location");
        app.current(SelectParkActivity.class);
        // Location permission is denied, and the park list must still work, so the park is picked
        // by its name.
        AccountScreens.denyPermissions(app);
        app.clickText("云栖智慧园");
        app.current(PerfectUserInfoActivity.class);
        assertEquals("云栖智慧园", app.text("tv_location_info"));
        app.click("btn_enter");
        app.current(MyMainActivity.class);

        UserInfo saved = UserManager.getInstance().getUserInfo();
        assertEquals("小明", saved.getNickName());
        assertEquals(PerfectUserInfoActivityContract.SEX_FEMALE, saved.getSex());
        // The saved last park id must match the one ParkManager holds after the park choice above.
        assertEquals(ParkManager.getInstance().getParkId(), saved.getLastParkId());
    }

    @Test
    public void registerChecksItsInputsAndAsksForTheImageCaptchaAfterWrongCodes() throws Exception {
        AppDriver app = AccountScreens.toLogin();
        app.click("tv_register");
        app.click("tv_send_captcha");
        // With an empty phone, sending a code is refused before any other check.
        assertTrue(app.texts().contains("手机号不能为空"));
        // Each following submit breaks one rule: a number starting with 2, a 5-character password
        // ("short" is under 6), then a password with a space.
        app.type("phone", "23933334444");
        app.type("captcha", "123456");
        app.type("passwords", "secret88");
        app.click("btn_enter");
        assertTrue(app.texts().contains("请输入正确的手机号"));
        app.type("phone", "13900000000");
        app.type("passwords", "short");
        app.click("btn_enter");
        assertTrue(app.texts().contains("请输入6-16位密码"));
        app.type("passwords", "secret 88");
        app.click("btn_enter");
        assertTrue(app.texts().contains("密码不可包含特殊符号"));
        app.type("passwords", "secret88");

        app.type("phone", "13955556666");
        app.click("tv_send_captcha");
        String code = ParkApiServer.smsCode("13955556666", "1");
        // Whichever of the two fixed codes differs from the issued one, so the submit is sure to
        // fail.
        app.type("captcha", code.equals("000000") ? "111111" : "000000");
        // Three wrong codes each keep the register screen and show the wrong-code message; 2100 ms
        // later the send button has its idle label again and the image captcha is still hidden.
        for (int i = 0; i < 3; i++) {
            app.click("btn_enter");
            app.current(RegisterActivity.class);
            assertTrue(app.texts().contains("验证码错误或已失效"));
            app.advance(2100);
            assertEquals("获取验证码", app.text("tv_send_captcha"));
            assertFalse(shown(app, "verify_img"));
        }
        // The fourth wrong attempt brings in the image captcha, so the next submit needs both the
        // right SMS code and the image code.
        app.click("btn_enter");
        assertTrue(shown(app, "verify_img"));
        app.type("captcha", code);
        app.type("verify_img", captcha(app.current()));
        app.click("btn_enter");
        app.current(RegisterResultActivity.class);
    }

    @Test
    public void registerAsksTheCodePastTheImageCaptchaAfterWrongCodes() throws Exception {
        AppDriver app = AccountScreens.toLogin();
        app.click("tv_register");
        app.type("phone", "13955556666");
        app.type("passwords", "secret88");
        codePastTheImageCaptcha(app, "13955556666", "1");
        app.click("btn_enter");
        app.current(RegisterResultActivity.class);
    }

    @Test
    public void passwordResetAsksTheCodePastTheImageCaptchaAfterWrongCodes() throws Exception {
        AppDriver app = AccountScreens.toLogin();
        app.click("tv_forget_passwords");
        app.type("phone", "13900000000");
        app.type("passwords", "newpass99");
        app.type("confirm_passwords", "newpass99");
        codePastTheImageCaptcha(app, "13900000000", "3");
        app.click("btn_enter");
        app.current(ResetPswSuccessActivity.class);
    }

    /** Four wrong codes bring the image captcha; the server then sends a code only with the image code, which the user fills in. */
    private static void codePastTheImageCaptcha(AppDriver app, String mobile, String source) throws Exception {
        // No code has been requested on this screen yet; the four submits that follow fail and
        // bring in the image captcha.
        app.type("captcha", "123456");
        for (int i = 0; i < 4; i++) {
            app.click("btn_enter");
        }
        app.type("verify_img", captcha(app.current()));
        app.click("tv_send_captcha");
        String code = ParkApiServer.smsCode(mobile, source);
        // A non-null code shows the server issued one for this mobile and source once the image
        // code was given.
        assertNotNull(code);
        app.type("captcha", code);
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        AppDriver app = AccountScreens.toLogin();
        app.click("tv_forget_passwords");
        app.current(ForgetPasswordsActivity.class);
        app.type("phone", "13900000000");
        app.click("tv_send_captcha");
        assertTrue(app.text("tv_send_captcha").matches("\\d+s"));
        String code = ParkApiServer.smsCode("13900000000", "3");
        app.type("captcha", code.equals("000000") ? "111111" : "000000");
        app.type("passwords", "newpass99");
        app.type("confirm_passwords", "newpass98");
        app.click("btn_enter");
        // The mismatched confirmation is caught on the screen first; only once both passwords
        // match does the server's wrong-code toast appear.
        assertTrue(app.texts().contains("密码不相同，请确认密码"));
        app.type("confirm_passwords", "newpass99");
        app.click("btn_enter");
        assertEquals("验证码错误或已失效", app.toast());
        app.type("captcha", code);
        app.click("btn_enter");
        app.current(ResetPswSuccessActivity.class);

        app.click("btn_re_login");
        app.current(LoginActivity.class);
        // After the reset the seed password is refused, and only the new password reaches the main
        // screen.
        app.logIn("13900000000", "workgo123");
        assertTrue(app.texts().contains("手机号或密码错误"));
        app.type("eText_v_passwords", "newpass99");
        app.click("btn_login");
        app.current(MyMainActivity.class);
    }
}
