/*
 * Drives start-up, password log-in, WeChat sign-in with phone binding, a profile that fails to
 * load, session expiry and logout through AppDriver against ParkApiServer. The test steers the
 * server: reset restores seed data, breakPath makes one endpoint fail, expireToken ends a session,
 * and smsCode reads issued codes. Several tests launch the app more than once, and each launch
 * sees what earlier ones stored (guide seen, user signed in, user signed out), so the order of the
 * steps matters. Checks look at the current activity, visible texts and toasts, and state kept in
 * UserManager, DbManager, AppKeyInfoManager and the "jpush" preferences.
 */
package cn.aldevia.workgo.modules.user;

import static cn.aldevia.workgo.AppDriver.captcha;
import static cn.aldevia.workgo.modules.user.AccountScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.bean.AppKeyDb;
import cn.aldevia.workgo.common.manager.AppKeyInfoManager;
import cn.aldevia.workgo.common.manager.DbManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.domain.user.ParkDiagram;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.guide.GuideActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;
import cn.aldevia.workgo.modules.splash.SplashActivity;
import parkapi.ParkApiServer;

/** Start, log in by password, WeChat sign-in with phone binding, session expiry and logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void startShowsBootPictureThenGuideOnFirstRunAndRoutesByAccount() {
        ParkApiServer.start();
        ParkApiServer.reset();
        AppDriver app = AppDriver.launch();
        // Before any time passes, the splash already has its picture, and the app keys and
        // boot-page picture from the server are already in the local database.
        assertNotNull(((ImageView) app.view("iv_splash")).getDrawable());
        AppKeyDb keys = AppKeyInfoManager.getInstance().getQueryAll().get(0);
        assertEquals("standin-wechat-appid", keys.getWechatAppId());
        assertNotNull(DbManager.getInstance().getQueryById(0L, ParkDiagram.class).getBootPagePic());
        // After 1000 ms the splash is still up; by 1500 ms in all, a first run has moved on to the
        // guide.
        app.advance(1000);
        app.current(SplashActivity.class);
        app.advance(500);
        app.current(GuideActivity.class);
        app.click("btn_start");
        app.current(LoginActivity.class);

        // the guide only once; "skip" leaves at once
        AppDriver again = AppDriver.launch();
        again.click("cdpv_splash");
        again.current(LoginActivity.class);
        again.logIn("13900000000", "workgo123");
        again.current(MyMainActivity.class);

        // Once signed in, a new launch goes from the splash to the main screen after 1500 ms, with
        // no guide and no login.
        AppDriver signedIn = AppDriver.launch();
        signedIn.advance(1500);
        signedIn.current(MyMainActivity.class);
    }

    @Test
    public void logInNeedsAgreementShowsServerErrorsAndAsksForTheImageCaptchaAfterFailures() throws Exception {
        AppDriver app = AccountScreens.toLogin();
        app.click("tv_user_agreement");
        WebView page = app.current(H5Activity.class).findViewById(R.id.web_view);
        // The agreement link opens the H5 screen on the protocol page; back returns to the login
        // screen.
        assertEquals("http://h5.parkapp.example/protocol.html", shadowOf(page).getLastLoadedUrl());
        app.back();

        app.type("eText_v_phone", "13900000000");
        app.type("eText_v_passwords", "wrong123");
        app.click("btn_login");
        // With the agreement box unticked, log-in is refused by a toast, and no wrong-password
        // message appears.
        assertEquals("请允许用户协议和隐私条款", app.toast());
        assertTrue(app.texts().indexOf("手机号或密码错误") < 0);
        app.click("iv_selected");
        app.type("eText_v_phone", "1390000");
        app.click("btn_login");
        assertTrue(app.texts().contains("请输入正确的手机号"));
        app.type("eText_v_phone", "13900000000");
        // The first three failed log-ins show the error without the image captcha field.
        for (int i = 0; i < 3; i++) {
            assertFalse(shown(app, "e_verification_code"));
            app.click("btn_login");
            assertTrue(app.texts().contains("手机号或密码错误"));
            app.advance(2100);
        }
        // The fourth failure asks for the image code, shows a loaded picture and leaves the login
        // button unclickable; after 2100 ms the next click goes through.
        app.click("btn_login");
        assertTrue(app.texts().contains("请输入图形验证码"));
        assertTrue(shown(app, "e_verification_code"));
        assertNotNull(((OnekeyEditTextView) app.view("e_verification_code")).getIvVerificationCode().getDrawable());
        assertFalse(app.view("btn_login").isClickable());
        app.advance(2100);

        String first = captcha(app.current());
        app.type("e_verification_code", "0000");
        app.type("eText_v_passwords", "workgo123");
        app.click("btn_login");
        assertTrue(app.texts().contains("图形验证码错误"));
        // A wrong image code brings its own message and a new picture, so the answer read before
        // no longer holds and is read again.
        assertNotEquals(first, captcha(app.current()));
        app.type("e_verification_code", captcha(app.current()));
        app.click("btn_login");
        app.current(MyMainActivity.class);
        assertEquals(10001L, UserManager.getInstance().getUserId());
        assertEquals("13900000000", UserManager.getInstance().getUserInfo().getMobile());
        // The push alias in the "jpush" preferences is the user id as text, the value
        // JPushInterface.setAlias writes under "alias".
        assertEquals("10001", RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getString("alias", null));
    }

    @Test
    public void weChatSignInBindsAPhoneOnceThenSignsInDirectly() {
        AppDriver app = AccountScreens.toLogin();
        // WeChat sign-in also needs the agreement ticked first.
        app.click("btn_wechat");
        assertEquals("请允许用户协议和隐私条款", app.toast());
        app.click("iv_selected");
        app.click("btn_wechat");
        app.current(BindPhoneActivity.class);

        app.type("phone", "13911112222");
        app.click("tv_send_captcha");
        assertTrue(app.text("tv_send_captcha").matches("\\d+s"));
        app.type("captcha", "000000".equals(ParkApiServer.smsCode("13911112222", "1")) ? "111111" : "000000");
        app.type("passwords", "abc!@#12");
        app.click("btn_enter");
        // Special characters in the password are refused on the screen; the wrong code is only
        // turned down by the submit that follows.
        assertTrue(app.texts().contains("密码不可包含特殊符号"));
        app.type("passwords", "secret88");
        app.click("btn_enter");
        app.current(BindPhoneActivity.class);
        // A wrong code keeps the bind screen and resets the send button to its idle label.
        assertEquals("获取验证码", app.text("tv_send_captcha"));

        app.type("captcha", ParkApiServer.smsCode("13911112222", "1"));
        // the input's clear button empties it, and the form can't be sent until it is filled again
        View captcha = app.view("captcha");
        app.click(captcha.findViewById(R.id.onekey_iv_clear));
        assertEquals("", ((OnekeyEditTextView) captcha).getEtContent().getText().toString());
        assertEquals(View.GONE, captcha.findViewById(R.id.onekey_iv_clear).getVisibility());
        // With the code field empty, the submit stays on the bind screen.
        app.click("btn_enter");
        app.current(BindPhoneActivity.class);
        app.type("captcha", ParkApiServer.smsCode("13911112222", "1"));
        app.click("btn_enter");
        app.current(RegisterResultActivity.class);
        assertEquals("手机号绑定成功", app.text("tv_content"));
        app.click("btn_enter");
        app.current(PerfectUserInfoActivity.class);
        // After binding, the profile screen starts with a preset nickname and sex.
        assertEquals("微信用户", app.text("tv_nickname"));
        assertEquals("男", app.text("tv_sex_info"));

        // a user without a park starts at the park choice
        AppDriver next = AppDriver.launch();
        next.advance(1500);
        next.current(SelectParkActivity.class);

        // After LoginOut, signing in by WeChat again skips binding and goes to the park choice;
        // the stored mobile is the one bound before.
        UserManager.getInstance().LoginOut();
        AppDriver later = AppDriver.launch();
        later.click("cdpv_splash");
        later.click("iv_selected");
        later.click("btn_wechat");
        later.current(SelectParkActivity.class);
        assertEquals("13911112222", UserManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void aProfileThatFailsToLoadAfterLogInOrBindingIsTold() {
        AppDriver app = AccountScreens.toLogin();
        // Only the profile endpoint fails, so log-in stays on the login screen with the
        // server-busy message.
        ParkApiServer.breakPath("/fr/user/detail");
        app.logIn("13900000000", "workgo123");
        app.current(LoginActivity.class);
        assertTrue(app.texts().contains("服务器繁忙，请稍后再试"));
        app.advance(2100);

        app.click("btn_wechat");
        app.type("phone", "13911112222");
        app.click("tv_send_captcha");
        app.type("captcha", ParkApiServer.smsCode("13911112222", "1"));
        app.type("passwords", "secret88");
        app.click("btn_enter");
        app.current(BindPhoneActivity.class);
        // Binding a phone also ends on its own screen with the same message when the profile can't
        // load.
        assertTrue(app.texts().contains("服务器繁忙，请稍后再试"));
    }

    @Test
    public void anExpiredSessionShowsOneDialogLeadingToLoginAndLogoutWipesTheUser() {
        AppDriver app = AccountScreens.toLogin();
        app.logIn("13900000000", "workgo123");
        app.current(MyMainActivity.class);
        // The server now rejects the current token, so the next request from the main screen
        // brings the expired-session dialog.
        ParkApiServer.expireToken(UserManager.getInstance().getUserToken());
        app.clickText("个人信息");
        // Counting the dialog text proves a single dialog is shown, not one per failed request.
        assertEquals(1, Collections.frequency(app.texts(), "登录已失效"));
        app.clickText("确定");
        app.current(LoginActivity.class);
        // Expiry leads back to login but keeps the stored user id.
        assertEquals(10001L, UserManager.getInstance().getUserId());

        app.logIn("13900000000", "workgo123");
        app.current(MyMainActivity.class);
        app.clickText("设置");
        app.current(SettingActivity.class);
        app.click("tv_quit");
        app.clickText("确定");
        app.current(LoginActivity.class);
        // Logout clears the login flag and the user info and sets the token to "".
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUserInfo());
        assertEquals("", UserManager.getInstance().getUserToken());
    }
}
