/*
 * Binds a phone number and password to the account identified by the view's openId. It validates
 * the form, requests SMS codes behind a 60-second button countdown, and falls back to an image
 * captcha when the server returns certain codes. verifyImgKey is the shared switch: it is set only
 * after requestVerifyImg downloads a PNG and reads the key from a response header. From then on,
 * code requests go to the image-verified endpoint, and the bind request carries the typed image
 * text with the key. After a successful bind, the id, token, name and phone are stored, user
 * detail is fetched and saved, and only then is the success screen opened and this one finished.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.Validations;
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
import cn.aldevia.workgo.modules.user.BindPhoneActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;
import cn.aldevia.workgo.modules.user.contract.BindPhoneActivityContract;

public class BindPhoneActivityPresenter extends BaseActivityPresenter<BindPhoneActivity> implements BindPhoneActivityContract.Presenter {
    /**
     * Total countdown in milliseconds. With the 1000 ms tick, the button label shows whole seconds
     * left; for example, 45000 ms remaining shows "45s".
     */
    private static final int COUNT_DOWN_TIME = 60 * 1000;
    /**
     * Null until a captcha image arrives. This class only ever assigns it from a download, so once
     * set it stays in use for later code and bind requests.
     */
    private String verifyImgKey;
    /**
     * The button label doubles as the timer state. onClickSendCaptcha only acts while the label
     * equals get_checkcode, and that label is restored only by onFinish and restCaptchaBtn.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getView().setCaptchaBtn((millisUntilFinished / 1000) + "s");
        }
        @Override
        public void onFinish() {
            getView().setCaptchaBtn(getView().getString(R.string.get_checkcode));
        }
    };

    public BindPhoneActivityPresenter(BindPhoneActivity view) {
        super(view);
    }

    @Override
    public void onClickRegister() {
        // All four values are required, including the openId supplied by the view. If any one is
        // empty, binding stops with a toast before the other checks run.
        if (TextUtils.isEmpty(getView().getPhone())|| TextUtils.isEmpty(getView().getPasswords()) || TextUtils.isEmpty(getView().getCheckCode()) || TextUtils.isEmpty(getView().getOpenId())) {
            getView().showToast("请完善信息");
            return;
        }
        if (!Validations.matchesPhoneNumber(getView().getPhone())) {
            getView().showAlertDialog(getView().getString(R.string.phone_is_not_valid));
            return;
        }
        // Length is checked before the character rule so the user gets the more specific message.
        // For example, 5 characters is rejected here and 16 is accepted.
        if (getView().getPasswords().length()<6 || getView().getPasswords().length()>16) {
            getView().showAlertDialog("请输入6-16位字符密码");
            return;
        }
        if (!Validations.matchesPassword(getView().getPasswords())) {
            getView().showAlertDialog("密码不可包含特殊符号");
            return;
        }
        requestBind();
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
        // While the countdown runs, the label reads like "37s", so repeated taps do nothing until
        // it is reset.
        if (getView().getCaptchaBtnText().equals(getView().getString(R.string.get_checkcode))) {
            if (!TextUtils.isEmpty(verifyImgKey)) {
                requestCodeAndVerifyImg();
            } else {
                // The timer starts as soon as the request is sent, without waiting for the reply.
                // A failure undoes it through restCaptchaBtn.
                requestCode();
                countDownTimer.start();
            }
        }
    }

    @Override
    public void requestVerifyImg() {
        DownloadRequest.build("http://api.example/fr/main/getVerifyImg")
                .download(new AbsDownloadRequestCallback() {
                    @Override
                    protected void onSuccess(DownloadResult response) {
                        // Only a PNG response counts as a captcha. The key is read from the
                        // x-verifyImg-key header, and any other content type leaves both the key
                        // and the view unchanged.
                        if ("image/png".equals(response.getResponse().head.getHead("Content-Type"))) {
                            verifyImgKey = response.getResponse().head.getHead("x-verifyImg-key");
                            getView().setVerifyImg(response.getBitmap());
                            getView().showVerifyImg();
                        }
                    }
                    @Override
                    protected void onFail(Exception e, String msg) {
                        getView().showToast(msg);
                    }
                });
    }

    /**
     * This sends source "1" and parkId -1. This path is used only while no image key exists.
     */
    private void requestCode() {
        Request.build("/fr/main/getVerifyCode")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("source", "1")
                .addBodyParams("parkId", String.valueOf(-1))
                .setMethod(1)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    public void onSuccess(ApiResult apiResult) {
                        System.out.println();
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        // For one specific code the failure is ignored and the countdown keeps
                        // running. For the five listed codes, a captcha image is requested before
                        // the button is reset.
                        if (e instanceof ApiException) {
                            if ("40311016".equals(((ApiException) e).getApiResult().getCode())) {
                                return;
                            }
                            if ("20011013".equals(((ApiException) e).getApiResult().getCode())
                                    || "40311015".equals(((ApiException) e).getApiResult().getCode())
                                    || "40011023".equals(((ApiException) e).getApiResult().getCode())
                                    || "40311021".equals(((ApiException) e).getApiResult().getCode())
                                    || "40311020".equals(((ApiException) e).getApiResult().getCode())) {
                                requestVerifyImg();
                            }
                        }
                        restCaptchaBtn();
                    }
                });
    }

    private void requestBind() {
        Request request = Request.build("/fr/register/openId")
                .addBodyParams("mobile", getView().getPhone())
                .addBodyParams("password", getView().getPasswords())
                .addBodyParams("verifyCode", getView().getCheckCode())
                .addBodyParams("openId",getView().getOpenId())
                .addBodyParams("nickName", DigestUtils.setBase64Encryption(getView().getNickName()))
                .addBodyParams("sex", String.valueOf(getView().getSex()));
        // The image fields are attached only after a captcha key has been obtained, matching the
        // path onClickSendCaptcha takes.
        if (!TextUtils.isEmpty(verifyImgKey)) {
            request.addBodyParams("verifyImgCode",getView().getVerifyImgText())
                    .addBodyParams("verifyImgKey", verifyImgKey);
        }
        request.sendRequest(new AbsSingleTypeCallback<Register>() {
            @Override
            public void onSuccess(Register data) {
                dismissLoading();
                // Credentials are stored before the detail request. If that request fails, only an
                // alert shows; the stored values remain and this screen stays open.
                UserManager.getInstance().setUserId(data.getUserId());
                UserManager.getInstance().setUserToken(data.getToken());
                UserManager.getInstance().setLoginUsername(getView().getNickName());
                UserManager.getInstance().setUserPhone(getView().getPhone());

                //获取用户信息并保存
                Request.build("/fr/user/detail")
                        .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo data) {
                                UserManager.getInstance().save(data);
                                // The success screen opens only after the detail has been saved,
                                // so it starts with UserManager already filled.
                                RegisterResultActivity.openBindPhoneSucceed(getContext());
                                getView().supportFinishAfterTransition();
                            }
                            @Override
                            public void onFail(String msg) {
                                getView().showAlertDialog(msg);
                            }
                        });
            }
            @Override
            public void onFail(String msg) {
                LogUtil.d(msg);
                dismissLoading();
            }
            @Override
            protected void onFail(Exception e, String msg) {
                dismissLoading();
                if (e instanceof ApiException) {
                    // These are the same five codes as in requestCode, so a bind rejected for any
                    // of them also brings up the captcha image.
                    if ("20011013".equals(((ApiException) e).getApiResult().getCode())
                            || "40311015".equals(((ApiException) e).getApiResult().getCode())
                            || "40011023".equals(((ApiException) e).getApiResult().getCode())
                            || "40311021".equals(((ApiException) e).getApiResult().getCode())
                            || "40311020".equals(((ApiException) e).getApiResult().getCode())) {
                        requestVerifyImg();
                    }
                }
                restCaptchaBtn();
            }
        });
    }


    @Override
    public void detachView() {
        super.detachView();
        // Cancelling stops further ticks from calling setCaptchaBtn on a view that has been
        // detached.
        countDownTimer.cancel();
    }

    private void requestCodeAndVerifyImg() {
        // This requires the typed image text; if it is empty, nothing is sent and the timer is not
        // started.
        if (TextUtils.isEmpty(getView().getVerifyImgText())) {
            getView().showAlertDialog(getView().getString(R.string.no_empty_checkimgcode));
            return;
        }

        // The countdown starts before sending. On failure the server message is shown and the
        // button is reset.
        countDownTimer.start();
        Request.build("/fr/main/getVerifyCodeWithVerifyImg")
                .addBodyParams("mobile",getView().getPhone())
                .addBodyParams("verifyImgCode", getView().getVerifyImgText())
                .addBodyParams("verifyImgKey", verifyImgKey)
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                    }
                    @Override
                    protected void onFail(Exception e, String msg) {
                        getView().showTextAlertDialog(msg);
                        restCaptchaBtn();
                    }
                });
    }

    /**
     * Cancel first so no pending tick overwrites the label. Restoring get_checkcode lets the next
     * tap pass the label check.
     */
    private void restCaptchaBtn() {
        countDownTimer.cancel();
        getView().setCaptchaBtn(getView().getString(R.string.get_checkcode));
    }
}
