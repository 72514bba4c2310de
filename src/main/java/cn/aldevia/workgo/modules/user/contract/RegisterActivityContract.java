/*
 * Pairs the registration screen's View, which supplies phone, check code, password and
 * image-verification text, shows or hides the verification image, sets the captcha label and
 * enables the send and register buttons separately, with a Presenter for captcha, register,
 * protocol and image requests.
 */
package cn.aldevia.workgo.modules.user.contract;

import android.graphics.Bitmap;

import cn.aldevia.workgo.domain.ProtocolInfo;

/**
 * 注册界面
 */
public interface RegisterActivityContract {
    interface View {
        String getPhone();

        String getCheckCode();

        String getPasswords();

        String getVerifyImgText();

        void showVerifyImg();

        void hideVerifyImg();

        void setVerifyImg(Bitmap bitmap);

        String getCaptchaBtnText();

        void setCaptchaBtn(String text);

        void setSendCaptchaBtnEnabled(boolean enabled);

        void setRegisterBtnEnabled(boolean enabled);

        void setProtocol(ProtocolInfo info);

        void showAlertDialog(String msg);

    }

    interface Presenter {
        void onClickSendCaptcha();

        void onClickRegister();

        void onClickProtocol();

        void requestVerifyImg();
    }
}
