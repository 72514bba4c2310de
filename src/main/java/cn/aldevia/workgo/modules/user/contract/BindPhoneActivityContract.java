/*
 * Pairs the phone-binding screen's View, which supplies the phone, code, password, open id,
 * nickname, sex and image-verification text and shows the verification image, captcha label and
 * alerts, with a Presenter for captcha, register and image requests.
 */
package cn.aldevia.workgo.modules.user.contract;

import android.graphics.Bitmap;

/**
 * 绑定手机号界面
 */
public interface BindPhoneActivityContract {
    interface View {
        String getPhone();

        String getCheckCode();

        String getPasswords();

        String getOpenId();

        String getNickName();

        int getSex();

        String getVerifyImgText();

        void showVerifyImg();

        void setVerifyImg(Bitmap bitmap);

        String getCaptchaBtnText();

        void setCaptchaBtn(String text);

        void setRegisterBtnEnabled(boolean enabled);

        void showAlertDialog(String msg);
    }

    interface Presenter {
        void onClickSendCaptcha();

        void onClickRegister();

        void requestVerifyImg();
    }
}
