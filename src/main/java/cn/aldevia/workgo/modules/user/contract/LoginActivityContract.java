/*
 * Pairs the login screen's View, which reads and fills phone and password, shows the protocol and
 * an optional image verification, and enables the login button, with a Presenter for login,
 * protocol, register, forgotten-password, third-party and verification-image actions. The
 * presenter also exposes a third-party auth error string and a notifyAuthErrorShowed callback.
 */
package cn.aldevia.workgo.modules.user.contract;

import android.graphics.Bitmap;

import cn.aldevia.workgo.domain.ProtocolInfo;

/**
 * 登录界面Contract
 */

public interface LoginActivityContract {
    interface View {

        String getPhone();

        String getPasswords();

        void setPhone(String phone);

        void setPasswords(String passwords);

        void setProtocol(ProtocolInfo protocol);

        void showVerifyImg();

        void setVerifyImg(Bitmap bitmap);

        String getVerification();

        void hideVerifyImg();

        void setLoginBtnEnabled(boolean enabled);

        void showAlertDialog(String msg);
    }

    interface Presenter {
        void onClickLogin();

        void onClickProtocol();

        void onClickRegister();

        void onForgetPasswords();

        void requestVerifyImg();

        void onClickThirdParty();

        String getThirdPartyAuthErrorString();

        void notifyAuthErrorShowed();
    }
}
