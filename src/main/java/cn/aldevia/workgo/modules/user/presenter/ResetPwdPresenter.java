/*
 * Handles the new-password step of a password reset on ResetPwdActivity. onClickSubmit validates
 * the two password fields; if they pass, it shows loading and posts the phone, the new password
 * and the verification code read from the view. On success it opens the reset-succeeded result
 * screen and finishes this activity; on failure it only dismisses loading, with no message.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.text.TextUtils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.Validations;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;
import cn.aldevia.workgo.modules.user.ResetPwdActivity;

public class ResetPwdPresenter extends BaseActivityPresenter<ResetPwdActivity> {

    public ResetPwdPresenter(ResetPwdActivity resetPwdActivity) {
        super(resetPwdActivity);
    }


    public void onClickSubmit() {
        // Checks stop at the first failure, each with a toast: both fields filled, then the two
        // entries equal, then length 6 to 16 inclusive, then allowed characters.
        if (TextUtils.isEmpty(getView().getConfirmPasswords()) || TextUtils.isEmpty(getView().getPasswords())){
            getView().showToast("账户或密码不能为空");
        } else if (!getView().getConfirmPasswords().equals(getView().getPasswords())){
            getView().showToast("密码不相同，请确认密码");
        } else if (getView().getPasswords().length() < 6 || getView().getPasswords().length() > 16) {
            getView().showToast(getView().getString(R.string.activity_login_password_hint));
        } else if (!Validations.matchesPassword(getView().getPasswords())){
            getView().showToast("密码不可包含特殊符号");
        } else {
            showLoading();
            resetPwd();
        }
    }

    private void resetPwd() {
        Request.build("/fr/user/resetpwd")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("password", getView().getPasswords())
                .addBodyParams("verifyCode", getView().getCode())
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        // Loading is dismissed before navigation, because finish() ends this
                        // screen right after the result screen opens.
                        dismissLoading();
                        RegisterResultActivity.openResetPasswordSucced(getContext());
                        getView().finish();
                    }

                    @Override
                    protected void onFail(Exception e, String message) {
                        dismissLoading();
                    }
                });
    }
}
