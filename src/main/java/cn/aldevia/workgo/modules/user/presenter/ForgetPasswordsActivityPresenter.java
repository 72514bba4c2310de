/*
 * Runs the forgotten-password screen: sending an SMS code with a 60-second countdown on the
 * button, an optional image captcha, and the final reset request. verifyImgKey is the shared
 * state. It stays empty until requestVerifyImg downloads a PNG, and from then on every code
 * request and reset carries the image code and key. A code must be requested before submitting,
 * since the reset sends the code the user typed. Failures from any request reset the button, and
 * certain server codes fetch a fresh captcha image. detachView stops the timer.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.Validations;
import cn.aldevia.workgo.http.ApiException;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.DownloadRequest;
import cn.aldevia.workgo.http.DownloadResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsDownloadRequestCallback;
import cn.aldevia.workgo.modules.user.ForgetPasswordsActivity;
import cn.aldevia.workgo.modules.user.ResetPswSuccessActivity;
import cn.aldevia.workgo.modules.user.contract.ForgetPasswordsActivityContract;

public class ForgetPasswordsActivityPresenter extends BaseActivityPresenter<ForgetPasswordsActivity> implements ForgetPasswordsActivityContract.Presenter {
    /**
     * Countdown length is in milliseconds. With the 1000 ms tick interval, the button counts down
     * roughly from 60s to 1s.
     */
    private static final int COUNT_DOWN_TIME = 60 * 1000;

    /**
     * Set only by the timer callbacks: true from the first tick, false in onFinish.
     */
    private boolean isSendCaptcha = false;

    /**
     * Key from the header of the last downloaded captcha image. While it is empty, code and reset
     * requests are sent without image fields.
     */
    private String verifyImgKey;

    public ForgetPasswordsActivityPresenter(ForgetPasswordsActivity view) {
        super(view);
    }

    @Override
    public void onClickSubmit() {
        if (!TextUtils.isEmpty(verifyImgKey)) {
            if (TextUtils.isEmpty(getView().getCheckCodeImg())) {
            }
        }
        // Checks run in order: phone format, length, allowed characters, then confirmation match.
        // The first failure shows a dialog and stops before any request.
        if (!Validations.matchesPhoneNumber(getView().getPhone())) {
            getView().showAlertDialog(getView().getString(R.string.phone_is_not_valid));
            return;
        }
        // Bounds are inclusive. A 5-character password is rejected and a 16-character one is
        // accepted.
        if (getView().getPasswords().length() < 6 || getView().getPasswords().length() > 16) {
            getView().showAlertDialog(getView().getString(R.string.activity_login_password_hint));
            return;
        }
        if (!Validations.matchesPassword(getView().getPasswords())){
            getView().showAlertDialog("密码不可包含特殊符号");
            return;
        }
        if (!getView().getPasswords().equals(getView().getConfirmPasswords())) {
            getView().showAlertDialog("密码不相同，请确认密码");
            return;
        }

        // Both callbacks in resetPwd dismiss this loading indicator.
        showLoading();
        resetPwd();
    }

    private CountDownTimer countDownTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isSendCaptcha = true;
            // Integer division truncates. For example, 59999 ms left shows "59s".
            getView().setCaptchaBtn(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            isSendCaptcha = false;
            // Restoring this exact label lets onClickSendCaptcha accept taps again, since it
            // compares the button text against it.
            getView().setCaptchaBtn(getView().getString(R.string.get_checkcode));
        }
    };

    public boolean getIsSendCaptcha() {
        return isSendCaptcha;
    }

    private void resetPwd() {
        // Mobile, password and SMS code are always sent. The image code and key are added only
        // once an image has been fetched.
        Request request = Request.build("/fr/user/resetpwd")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("password", getView().getPasswords())
                .addBodyParams("verifyCode", getView().getCheckCode());

        if (!TextUtils.isEmpty(verifyImgKey)) {

            request.addBodyParams("verifyImgCode", getView().getCheckCodeImg())
                    .addBodyParams("verifyImgKey", verifyImgKey);
        }

        request.sendRequest(new AbsAutoRequestCallback() {
            @Override
            protected void onSuccess(ApiResult result) {
                dismissLoading();
                // The success screen is started and this one finished, so going back does not
                // return to the form.
                Intent intent = new Intent(getView(), ResetPswSuccessActivity.class);
                IntentUtil.startActivity(getView(), intent);
                getView().finish();
            }

            @Override
            protected void onFail(Exception e, String failMsg) {
                dismissLoading();
                // Only API errors with one of these codes trigger a new captcha image, which sets
                // verifyImgKey and shows the image. Other exceptions only reset the button.
                if (e instanceof ApiException) {
                    if ("20011013".equals(((ApiException) e).getApiResult().getCode())
                            || "40311015".equals(((ApiException) e).getApiResult().getCode())
                            || "40011023".equals(((ApiException) e).getApiResult().getCode())
                            || "40311021".equals(((ApiException) e).getApiResult().getCode())
                            || "40311020".equals(((ApiException) e).getApiResult().getCode())) { //验证码图片刷新
                        requestVerifyImg();
                    }

                }
                // Every failure cancels the countdown and restores the label, so a new code can be
                // requested right away.
                restCaptchaBtn();
            }
        });

    }

    @Override
    public void onClickSendCaptcha() {
        String phone = getView().getPhone();
        if (TextUtils.isEmpty(phone)) {
            getView().showAlertDialog(getView().getString(R.string.no_empty_phone));
            return;
        }
        if (!Validations.matchesPhoneNumber(phone)) {
            getView().showAlertDialog(getView().getString(R.string.phone_is_not_valid));
            return;
        }
        // During a countdown the button shows "Ns" instead of this label, so taps are ignored
        // until it finishes or is reset.
        if (getView().getCaptchaBtnText().equals(getView().getString(R.string.get_checkcode))) {
            // Once a captcha is shown, the image code must be filled in first. Without one, the
            // code is requested and the countdown starts at once without waiting for the response.
            if (!TextUtils.isEmpty(verifyImgKey)) {
                requestCodeAndVerifyImg();
            } else {
                requestCode();
                countDownTimer.start();
            }
        }
    }

    @Override
    public void requestVerifyImg() {
        DownloadRequest.build("http://backend.example/fr/main/getVerifyImg")
                .download(new AbsDownloadRequestCallback() {
                    @Override
                    protected void onSuccess(DownloadResult response) {
                        // The response is used only when Content-Type is exactly "image/png".
                        // Otherwise nothing changes and no message is shown.
                        if ("image/png".equals(response.getResponse().head.getHead("Content-Type"))) {
                            // Overwriting the key pairs later requests with the image now on
                            // screen. An answer typed for an older image would be sent with the
                            // new key.
                            verifyImgKey = response.getResponse().head.getHead("x-verifyImg-key");
                            getView().setVerifyImg(response.getBitmap());
                            getView().showVerifyImg();
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String failMsg) {
                        getView().showToast(failMsg);
                    }
                });
    }

    private void requestCodeAndVerifyImg() {
        // Returning here keeps the timer from starting when the image code is empty.
        if (TextUtils.isEmpty(getView().getCheckCodeImg())) {
            getView().showAlertDialog(getView().getString(R.string.no_empty_checkimgcode));
            return;
        }
        // The countdown starts before the request. A failure cancels it through restCaptchaBtn,
        // and success leaves it running.
        countDownTimer.start();
        Request.build("/fr/main/getVerifyCodeWithVerifyImg")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("verifyImgCode", getView().getCheckCodeImg())
                .addBodyParams("verifyImgKey", verifyImgKey)
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                    }

                    @Override
                    protected void onFail(Exception e, String failMsg) {
                        // This code list differs from the one in resetPwd. Matching API errors
                        // fetch a new image before the button is reset.
                        if (e instanceof ApiException && ("40311016".equals(((ApiException) e).getApiResult().getCode())
                                || "40311021".equals(((ApiException) e).getApiResult().getCode())
                                || "40311020".equals(((ApiException) e).getApiResult().getCode()))) { //验证码图片刷新
                            requestVerifyImg();
                        }
                        restCaptchaBtn();
                    }
                });
    }

    private void requestCode() {
        Request.build("/fr/main/getVerifyCode")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("source", "3")
                .addBodyParams("parkId", String.valueOf(-1))
                .setMethod(1)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    public void onSuccess(ApiResult apiResult) {
                    }

                    @Override
                    protected void onFail(Exception e, String failMsg) {
                        if (e instanceof ApiException) {
                            LogUtil.d("code---->" + ((ApiException) e).getApiResult().getCode());
                        }
                        // For this code the handler returns before restCaptchaBtn, so the
                        // countdown keeps running and no new image is fetched.
                        if (e instanceof ApiException && ("40311016".equals(((ApiException) e).getApiResult().getCode()))) {
                            return;
                        }
                        if (e instanceof ApiException && ("20011013".equals(((ApiException) e).getApiResult().getCode())
                                || "40311016".equals(((ApiException) e).getApiResult().getCode())
                                || "40011023".equals(((ApiException) e).getApiResult().getCode())
                                || "40311021".equals(((ApiException) e).getApiResult().getCode())
                                || "40311020".equals(((ApiException) e).getApiResult().getCode()))) { //验证码图片刷新
                            requestVerifyImg();
                        }

                        restCaptchaBtn();
                    }
                });
    }
    @Override
    public void detachView() {
        super.detachView();
        // Cancelling stops the timer callbacks from updating the button after the view is
        // detached.
        countDownTimer.cancel();
    }

    private void restCaptchaBtn() {
        // CountDownTimer.cancel does not call onFinish, so the label is restored here directly.
        countDownTimer.cancel();
        getView().setCaptchaBtn(getView().getString(R.string.get_checkcode));
    }

}
