/*
 * Changes the signed-in user's phone number: it validates the new number and SMS code, requests
 * codes behind a 60-second countdown, and switches to an image captcha when the server returns
 * certain codes. verifyImgKey works as in binding: once a captcha PNG supplies it, code requests
 * and the change request carry the typed image text and key. On success the cached UserInfo gets
 * the new number and is saved, then ChangeInfoSuccessActivity is opened with TYPE_PHONE and this
 * screen finishes. isSendCaptcha follows the timer's callbacks and is exposed through
 * getIsSendCaptcha.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.Validations;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiException;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.DownloadRequest;
import cn.aldevia.workgo.http.DownloadResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsDownloadRequestCallback;
import cn.aldevia.workgo.modules.mine.activity.ChangeInfoSuccessActivity;
import cn.aldevia.workgo.modules.user.ChangePhoneActivity;
import cn.aldevia.workgo.modules.user.contract.ChangePhoneActivityContract;

public class ChangePhoneActivityPresenter extends BaseActivityPresenter<ChangePhoneActivity> implements ChangePhoneActivityContract.Presenter {
    private static final int COUNT_DOWN_TIME = 60 * 1000;
    /**
     * Set true on every tick and false in onFinish, so it reads true while the countdown is
     * running.
     */
    private boolean isSendCaptcha = false;
    private String verifyImgKey;
    /**
     * The label text controls whether onClickSendCaptcha sends anything; only onFinish and
     * restCaptchaBtn put back the get_checkcode text.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            isSendCaptcha = true;
            getView().setCaptchaBtn((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            isSendCaptcha = false;
            getView().setCaptchaBtn(getView().getString(R.string.get_checkcode));
        }
    };

    public ChangePhoneActivityPresenter(ChangePhoneActivity view) {
        super(view);
    }

    public boolean getIsSendCaptcha() {
        return isSendCaptcha;
    }

    @Override
    public void onClickRegister() {
        // Only the new phone and the SMS code are required here. The image text is not checked
        // before sending.
        if (TextUtils.isEmpty(getView().getPhone())|| TextUtils.isEmpty(getView().getCheckCode())) {
            getView().showToast("账户或验证码不能为空");
            return;
        }
        String phone = getView().getPhone();
        if (!Validations.matchesPhoneNumber(phone)) {
            getView().showTextAlertDialog(getView().getString(R.string.phone_is_not_valid));
            return;
        }
        changePhone();
    }

    private void changePhone() {
        // Loading is closed in both callbacks, so the indicator never outlives the request.
        showLoading();
        Request request =Request.build("/fr/user/change/mobile")
                .addBodyParams("newMobile", getView().getPhone())
                .addBodyParams("verifyCode",getView().getCheckCode());
        if (!TextUtils.isEmpty(verifyImgKey)) {
            request.addBodyParams("verifyImgCode",getView().getCheckCodeImg())
                    .addBodyParams("verifyImgKey", verifyImgKey);
        }
        request.sendRequest(new AbsAutoRequestCallback() {
            @Override
            protected void onSuccess(ApiResult result) {
                dismissLoading();
                // The cached user is updated in place and saved again. This needs a non-null
                // stored UserInfo, or setMobile throws.
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                userInfo.setMobile(getView().getPhone());
                UserManager.getInstance().save(userInfo);
                Intent intent = new Intent(getContext(), ChangeInfoSuccessActivity.class);
                // The type extra tells the shared success screen that the phone was the item
                // changed.
                intent.putExtra("type", ChangeInfoSuccessActivity.TYPE_PHONE);
                getView().startActivity(intent);
                getView().finish();
            }

            @Override
            protected void onFail(Exception e, String msg) {
                dismissLoading();
                if (e instanceof ApiException) {
                    // Four codes trigger a captcha fetch here. Every failure, captcha or not,
                    // resets the code button.
                    if ("20011013".equals(((ApiException) e).getApiResult().getCode())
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
    public void onClickSendCaptcha() {
        String phone = getView().getPhone();
        if (TextUtils.isEmpty(phone)) {
            getView().showToast(getView().getString(R.string.no_empty_phone));
            return;
        }
        if (!Validations.matchesPhoneNumber(phone)) {
            getView().showToast(getView().getString(R.string.phone_is_not_valid));
            return;
        }
        // While counting down, the label reads like "12s", so taps are ignored until it returns to
        // get_checkcode.
        if (getView().getCaptchaBtnText().equals(getView().getString(R.string.get_checkcode))) {
            if (!TextUtils.isEmpty(verifyImgKey)) {
                requestCodeAndVerifyImg();
            } else {
                requestCode();
                countDownTimer.start();
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        countDownTimer.cancel();
    }

    @Override
    public void requestVerifyImg() {
        DownloadRequest.build("http://api.example/fr/main/getVerifyImg")
                .download(new AbsDownloadRequestCallback() {
                    @Override
                    protected void onSuccess(DownloadResult response) {
                        // Only a PNG reply is accepted, and the key comes from the x-verifyImg-key
                        // header. Other replies leave the key and view unchanged.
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

    private void requestCodeAndVerifyImg() {
        // An empty image text stops here with an alert, before the timer starts.
        if (TextUtils.isEmpty(getView().getCheckCodeImg())) {
            getView().showTextAlertDialog(getView().getString(R.string.no_empty_checkimgcode));
            return;
        }

        countDownTimer.start();
        Request.build("/fr/main/getVerifyCodeWithVerifyImg")
                .addBodyParams("mobile",getView().getPhone())
                .addBodyParams("verifyImgCode", getView().getCheckCodeImg())
                .addBodyParams("verifyImgKey", verifyImgKey)
                .addBodyParams("parkId", UserManager.getInstance().getUserInfo().getLastParkId())
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        // Failure only resets the button; no message is shown.
                        restCaptchaBtn();
                    }

                });
    }


    private void requestCode() {
        // This sends source "3", compared with "1" in the bind flow.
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
                    protected void onFail(Exception e, String msg) {
                        if (e instanceof ApiException) {
                            // One specific code leaves the countdown running. The five listed
                            // codes fetch a captcha before the reset.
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

    /**
     * Cancel before relabeling so a pending tick cannot overwrite get_checkcode. Cancelling does
     * not change isSendCaptcha.
     */
    private void restCaptchaBtn() {
        countDownTimer.cancel();
        getView().setCaptchaBtn(getView().getString(R.string.get_checkcode));
    }
}
