/*
 * Drives the phone registration screen. It validates the phone, password and SMS code read from
 * RegisterActivity, requests SMS codes behind a 60-second countdown on the code button, and posts
 * the registration. Certain server error codes switch the flow to an image captcha. The key from
 * that image download is kept in verifyImgKey and sent with later code and registration requests.
 * A successful registration stores the user id, token and phone in UserManager, reports the push
 * registration ID and updates the nickname; only the nickname update's success opens the success
 * screen and closes this one.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.utils.Validations;
import cn.aldevia.workgo.domain.ProtocolInfo;
import cn.aldevia.workgo.domain.user.Register;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiException;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.DownloadRequest;
import cn.aldevia.workgo.http.DownloadResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsDownloadRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.jpush.JPushUtils;
import cn.aldevia.workgo.modules.user.RegisterActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;
import cn.aldevia.workgo.modules.user.contract.RegisterActivityContract;

public class RegisterActivityPresenter extends BaseActivityPresenter<RegisterActivity> implements RegisterActivityContract.Presenter {

    /**
     * Countdown length in milliseconds (60 000), ticked once per second by countDownTimer.
     */
    private static final int COUNT_DOWN_TIME = 60 * 1000;

    /**
     * Set true on each countdown tick and false in onFinish; read through getIsSendCaptcha.
     */
    private boolean isSendCaptcha = false;

    /**
     * Key taken from the x-verifyImg-key header of the latest image captcha download; null until
     * one arrives. Once it is non-empty, onClickSendCaptcha uses the image-verified code request
     * and register() also sends the image answer and this key.
     */
    private String verifyImgKey;

    public boolean getIsSendCaptcha() {
        return isSendCaptcha;
    }

    public RegisterActivityPresenter(RegisterActivity registerActivity) {
        super(registerActivity);
    }

    /**
     * Relabels the code button each second with the whole seconds left: 59 980 ms left gives 59980
     * / 1000 = 59 and the label "59S". On finish the label returns to the get-code string, which
     * is the text onClickSendCaptcha compares against before it allows a new send.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isSendCaptcha = true;
            getView().setCaptchaBtn((millisUntilFinished / 1000) + "S");
        }

        @Override
        public void onFinish() {
            isSendCaptcha = false;
            getView().setCaptchaBtn(getView().getString(R.string.get_checkcode));
        }
    };

    @Override
    public void onClickRegister() {
        // Checks run in order and stop at the first failure: all three fields non-empty, then
        // phone format, then password length 6 to 16 inclusive (5 or 17 characters are rejected),
        // then password characters. Loading is shown and register() called only when every check
        // passes.
        if (TextUtils.isEmpty(getView().getPhone()) || TextUtils.isEmpty(getView().getPasswords())
                || TextUtils.isEmpty(getView().getCheckCode())) {
            getView().showAlertDialog("账户或密码不能为空");
        } else {
            String phone = getView().getPhone();
            if (!Validations.matchesPhoneNumber(phone)) {
                getView().showAlertDialog(getView().getString(R.string.phone_is_not_valid));
            } else if (getView().getPasswords().length() < 6 || getView().getPasswords().length() > 16) {
                getView().showAlertDialog(getView().getString(R.string.activity_login_password_hint));
            } else if (!Validations.matchesPassword(getView().getPasswords())){
                getView().showAlertDialog("密码不可包含特殊符号");
            } else {
                showLoading();
                register();
            }
        }
    }

    /**
     * Asks for an SMS code together with the image captcha answer and its key. An empty image
     * answer stops here before the countdown starts. Otherwise the countdown starts before the
     * request is sent, and a failure shows the message and restores the button through
     * restCaptchaBtn.
     */
    private void requestCodeAndVerifyImg() {
        if (TextUtils.isEmpty(getView().getVerifyImgText())) {
            getView().showAlertDialog(getView().getString(R.string.no_empty_checkimgcode));
            return;
        }
        countDownTimer.start();
        Request.build("/fr/main/getVerifyCodeWithVerifyImg")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("verifyImgCode", getView().getVerifyImgText())
                .addBodyParams("verifyImgKey", verifyImgKey)
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {

                    }

                    @Override
                    protected void onFail(Exception e, String message) {
                        getView().showTextAlertDialog(message);
                        restCaptchaBtn();
                    }
                });
    }

    /**
     * Posts the registration. The image answer and key are added only when verifyImgKey is set,
     * that is, after an image captcha has been downloaded. Each callback of this request dismisses
     * the loading indicator.
     */
    private void register() {
        Request request = Request.build("/fr/register/mobile")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("password", getView().getPasswords())
                .addBodyParams("verifyCode", getView().getCheckCode())
                .addBodyParams("regChannel", "1")
                .addBodyParams("parkId", String.valueOf(-1));
        if (!TextUtils.isEmpty(verifyImgKey)) {
            request.addBodyParams("verifyImgCode", getView().getVerifyImgText())
                    .addBodyParams("verifyImgKey", verifyImgKey);
        }

        request.sendRequest(new AbsSingleTypeCallback<Register>() {

            @Override
            public void onSuccess(Register data) {
                dismissLoading();
                // Stores the id and token from the response together with the phone typed in the
                // view, so that later requests are made as the new user.
                UserManager.getInstance().setUserId(data.getUserId());
                UserManager.getInstance().setUserToken(data.getToken());
                UserManager.getInstance().setUserPhone(getView().getPhone());
                // Reports the device's push registration ID. On success the returned Long is
                // passed as text in a MSG_SET_ALIAS message to JPushUtils.mHandler. A failure is
                // ignored, and the nickname update below does not wait for this request.
                Request.build("/fr/push/registrationId")
                        .addBodyParams("registrationId", JPushInterface.getRegistrationID(getView()))
                        .addBodyParams("parkId", String.valueOf(-1))
                        .sendRequest(new AbsSingleTypeCallback<Long>() {
                            @Override
                            public void onSuccess(Long data) {
                                JPushUtils.mHandler.sendMessage(JPushUtils.mHandler.obtainMessage(JPushUtils.MSG_SET_ALIAS, String.valueOf(data)));
                            }

                            @Override
                            public void onFail(String errorMsg) {

                            }
                        });

                // Sent right after the push request without waiting for it. It sets the nickname
                // to the phone encoded by DigestUtils.setBase64Encryption. Only its success saves
                // the returned UserInfo, opens the success screen and finishes this activity; a
                // failure keeps the user here and shows an alert.
                Request.build("/fr/user/update")
                        .addBodyParams("nickName", DigestUtils.setBase64Encryption(getView().getPhone()))
                        .setMethod(1).
                        sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo data) {
                                UserManager.getInstance().save(data);
                                RegisterResultActivity.openRegisterSucceed(getContext());
                                getView().supportFinishAfterTransition();
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                LogUtil.e(TAG, "失败");
                                getView().showAlertDialog(errorMsg);
                            }
                        });
            }

            @Override
            public void onFail(String errorMsg) {
                dismissLoading();
                Log.e(TAG, "注册失败: " + errorMsg);
            }

            @Override
            protected void onFail(Exception e, String errorMsg) {
                dismissLoading();
                getView().showAlertDialog(errorMsg);
                // Any of the four codes below brings up the image captcha and re-enables the
                // register button only if the view's phone, captcha and password flags are all
                // non-empty. Any other API error hides the image, and a failure that is not an
                // ApiException leaves the image as it is. In every case the code button is then
                // reset.
                if (e instanceof ApiException) {
                    // these error codes make the image captcha appear
                    if ("20011013".equals(((ApiException) e).getApiResult().getCode()) || "40011023".equals(((ApiException) e).getApiResult().getCode())
                            || "40311021".equals(((ApiException) e).getApiResult().getCode()) || "40311020".equals(((ApiException) e).getApiResult().getCode())) {
                        requestVerifyImg();
                        if (getView().isPhoneEmpty || getView().isCaptchaEmpty || getView().isPasswordEmpty){
                            getView().setRegisterBtnEnabled(false);
                        } else {
                            getView().setRegisterBtnEnabled(true);
                        }

                    } else {
                        getView().hideVerifyImg();
                    }
                }
                restCaptchaBtn();
            }
        });
    }

    @Override
    public void requestVerifyImg() {
        // Downloads a new image captcha. The response is used only when its Content-Type is
        // exactly image/png; the key header is then stored for later requests and the bitmap is
        // shown. A response with any other content type changes nothing.
        DownloadRequest.build("http://backend.example/fr/main/getVerifyImg")
                .download(new AbsDownloadRequestCallback() {
                    @Override
                    protected void onSuccess(DownloadResult response) {
                        if ("image/png".equals(response.getResponse().head.getHead("Content-Type"))) {
                            verifyImgKey = response.getResponse().head.getHead("x-verifyImg-key");
                            getView().setVerifyImg(response.getBitmap());
                            getView().showVerifyImg();
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String message) {
                        getView().showToast(message);
                    }
                });
    }

    @Override
    public void onClickSendCaptcha() {
        String phone = getView().getPhone();
        if (TextUtils.isEmpty(phone)) {
            getView().showAlertDialog(getView().getString(R.string.no_empty_phone));
        } else if (!Validations.matchesPhoneNumber(phone)) {
            getView().showAlertDialog(getView().getString(R.string.phone_is_not_valid));
        } else {
            // A send happens only while the button shows the get-code text, so taps during the
            // countdown, while it reads for example "42S", do nothing. With a stored image key,
            // requestCodeAndVerifyImg starts its own countdown; otherwise the plain request is
            // sent and the countdown is started here.
            if (getView().getCaptchaBtnText().equals(getView().getString(R.string.get_checkcode))) {
                if (!TextUtils.isEmpty(verifyImgKey)) {
                    requestCodeAndVerifyImg();
                } else {
                    requestCode();
                    countDownTimer.start();
                }
            }
        }
    }

    private void requestCode() {
        Request.build("/fr/main/getVerifyCode")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("source", "1")
                .addBodyParams("parkId", String.valueOf(-1))
                .setMethod(1)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    public void onSuccess(ApiResult apiResult) {

                    }

                    @Override
                    protected void onFail(Exception e, String message) {
                        if (e instanceof ApiException) {
                            // This code returns before restCaptchaBtn, so the countdown started by
                            // onClickSendCaptcha keeps running. The four codes below switch to the
                            // image captcha in the same way as register().
                            if ("40311016".equals(((ApiException) e).getApiResult().getCode())) {
                                return;
                            } else if ("20011013".equals(((ApiException) e).getApiResult().getCode()) || "40011023".equals(((ApiException) e).getApiResult().getCode())
                                    || "40311021".equals(((ApiException) e).getApiResult().getCode()) || "40311020".equals(((ApiException) e).getApiResult().getCode())) {
                                requestVerifyImg();
                                if (getView().isPhoneEmpty || getView().isCaptchaEmpty || getView().isPasswordEmpty){
                                    getView().setRegisterBtnEnabled(false);
                                } else {
                                    getView().setRegisterBtnEnabled(true);
                                }
                            } else {
                                getView().hideVerifyImg();
                            }
                        }
                        restCaptchaBtn();
                    }
                });
    }

    /**
     * Stops the countdown and restores the get-code label, which lets onClickSendCaptcha send
     * again.
     */
    private void restCaptchaBtn() {
        countDownTimer.cancel();
        getView().setCaptchaBtn(getView().getString(R.string.get_checkcode));
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels the countdown so that no tick or finish calls getView() after the view has been
        // detached.
        countDownTimer.cancel();
    }

    @Override
    public void onClickProtocol() {
        // Fetches the protocol info and hands it to the view; a failure only shows a short toast.
        Request.build("/fr/config/protocol")
                .addBodyParams("parkId",String.valueOf(-1))
                .sendRequest(new AbsSingleTypeCallback<ProtocolInfo>() {
                    @Override
                    public void onSuccess(ProtocolInfo data) {
                        getView().setProtocol(data);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ToastUtil.getInstance().shortToast(errorMsg);
                    }
                });
    }
}
