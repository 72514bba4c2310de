/*
 * Pairs the change-phone screen's View, which reads and sets the phone, shows an image check and
 * its bitmap, and drives the captcha and next buttons, with a Presenter for the captcha and
 * register clicks and image requests.
 */
package cn.aldevia.workgo.modules.user.contract;

import android.graphics.Bitmap;

/**
 * 更换手机号界面
 */
public interface ChangePhoneActivityContract {
    interface View {
        String getPhone();

        void setPhone(String phone);

        String getCheckCodeImg();

        void showVerifyImg();

        void setVerifyImg(Bitmap bitmap);

        String getCheckCode();

        String getCaptchaBtnText();

        void setCaptchaBtn(String text);

        void setNextBtnEnabled(boolean enabled);
    }

    interface Presenter {
        void onClickSendCaptcha();

        void onClickRegister();
        void requestVerifyImg();
    }
}
