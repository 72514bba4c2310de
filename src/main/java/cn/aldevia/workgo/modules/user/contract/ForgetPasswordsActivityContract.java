/*
 * Pairs the forgotten-password screen's View, which supplies phone, image code, check code,
 * password and its confirmation and controls the captcha and next buttons and alerts, with a
 * Presenter for captcha, submit and image requests.
 */
package cn.aldevia.workgo.modules.user.contract;

import android.graphics.Bitmap;

/**
 * 忘记密码界面
 */
public interface ForgetPasswordsActivityContract {
    interface View {
        String getPhone();

        String getCheckCodeImg();

        void showVerifyImg();

        void setVerifyImg(Bitmap bitmap);

        String getCheckCode();

        String getPasswords();

        String getConfirmPasswords();

        String getCaptchaBtnText();

        void setCaptchaBtn(String text);

        void setNextBtnEnabled(boolean enabled);

        void showAlertDialog(String msg);
    }

    interface Presenter {
        void onClickSendCaptcha();

        void onClickSubmit();

        void requestVerifyImg();
    }
}
