/*
 * Runs the login screen: phone login with an optional image captcha, and WeChat login by openId.
 * onClickLogin validates the inputs and calls login. Either kind of successful login goes through
 * onLoginSucceed, which stores the user id and token, fetches the user's details, registers the
 * push id and then opens either park selection or the main screen. verifyImgKey is shared between
 * the captcha download, which sets it, and login, which sends it and clears it on success.
 * thirdPartyAuthError holds a WeChat authorization failure until the view reads it and
 * notifyAuthErrorShowed clears it.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.aldevia.workgo.BuildConfig;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.utils.Validations;
import cn.aldevia.workgo.domain.ProtocolInfo;
import cn.aldevia.workgo.domain.user.Register;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiException;
import cn.aldevia.workgo.http.DownloadRequest;
import cn.aldevia.workgo.http.DownloadResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsDownloadRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.jpush.JPushUtils;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.user.BindPhoneActivity;
import cn.aldevia.workgo.modules.user.ForgetPasswordsActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.RegisterActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;
import cn.aldevia.workgo.modules.user.contract.LoginActivityContract;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivityPresenter extends BaseActivityPresenter<LoginActivity> implements LoginActivityContract.Presenter {

    //微信号未绑定手机号
    private static final String CODE_OPEN_ID_UNBOUND = "40411008";

    /**
     * Null or empty while no captcha is required; set from the x-verifyImg-key header of a
     * downloaded captcha and sent with the typed code on the next login.
     */
    private String verifyImgKey;

    //微信授权失败的提示, 回到登录页时显示
    private String thirdPartyAuthError;

    public LoginActivityPresenter(LoginActivity activity) {
        super(activity);
    }

    /**
     * The checks run in order, and the first failure shows a dialog and stops: empty fields, phone
     * format, password length, then the captcha code, which is required only while verifyImgKey is
     * set. For example, a valid phone with a 5-character password gets the password hint. The
     * loading shown here is dismissed by login's failure callbacks or by onLoginSucceed.
     */
    @Override
    public void onClickLogin() {
        String phone = getView().getPhone();
        String password = getView().getPasswords();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            getView().showAlertDialog("账户或密码不能为空");
        } else if (!Validations.matchesPhoneNumber(phone)) {
            getView().showAlertDialog(getString(R.string.phone_is_not_valid));
        } else if (password.length() < 6 || password.length() > 16) {
            getView().showAlertDialog(getString(R.string.activity_login_password_hint));
        } else if (!TextUtils.isEmpty(verifyImgKey) && TextUtils.isEmpty(getView().getVerification())) {
            getView().showAlertDialog(getString(R.string.no_empty_checkimgcode));
        } else {
            showLoading();
            login(phone, password);
        }
    }

    private void login(final String phone, final String password) {
        Request request = Request.build("/fr/login/mobile")
                .addBodyParams("mobile", phone)
                .addBodyParams("password", password);
        // The captcha code and key are added only once a captcha has been shown; otherwise the
        // request carries just the mobile and password.
        if (!TextUtils.isEmpty(verifyImgKey)) {
            request.addBodyParams("verifyImgCode", getView().getVerification())
                    .addBodyParams("verifyImgKey", verifyImgKey);
        }
        request.sendRequest(new AbsSingleTypeCallback<Register>() {
            @Override
            public void onSuccess(Register data) {
                // Clearing the key and hiding the image means the next login asks for no captcha.
                // Loading stays on until the user detail request in onLoginSucceed ends.
                verifyImgKey = null;
                getView().hideVerifyImg();
                UserManager.getInstance().setLoginUsername(phone);
                UserManager.getInstance().setLoginPassWord(password);
                onLoginSucceed(data);
            }

            // Both failure overrides dismiss the loading; only the two-argument one shows the
            // message and checks the server's error code.
            @Override
            public void onFail(String msg) {
                dismissLoading();
            }

            @Override
            protected void onFail(Exception e, String msg) {
                dismissLoading();
                getView().showAlertDialog(msg);
                if (e instanceof ApiException) {
                    String code = ((ApiException) e).getApiResult().getCode();
                    // Any of these five codes downloads a new captcha, which sets verifyImgKey, so
                    // the next attempt must include its text.
                    if ("20011013".equals(code) || "40311015".equals(code) || "40011023".equals(code)
                            || "40311021".equals(code) || "40311020".equals(code)) {
                        requestVerifyImg();
                    }
                }
            }
        });
    }

    /**
     * 保存token, 取用户信息, 注册推送id, 然后选择园区或进入首页
     */
    private void onLoginSucceed(Register data) {
        // Stored before the user details are requested, and kept even if that request fails.
        UserManager.getInstance().setUserId(data.getUserId());
        UserManager.getInstance().setUserToken(data.getToken());
        Request.build("/fr/user/detail")
                .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        dismissLoading();
                        UserManager.getInstance().save(userInfo);
                        UserManager.getInstance().setUserPhone(userInfo.getMobile());
                        registerPushId();
                        // An empty last park id leads to park selection; any other value leads to
                        // the main screen.
                        if (TextUtils.isEmpty(userInfo.getLastParkId())) {
                            SelectParkActivity.open(getView(), 1);
                        } else {
                            MyMainActivity.open(getView());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Ends the loading with the server's message; the user stays on the login
                        // screen with the id and token already stored.
                        dismissLoading();
                        getView().showAlertDialog(msg);
                    }
                });
    }

    /**
     * Sends the JPush registration id with parkId -1; the Long the server returns is posted as a
     * string to JPushUtils' handler in an alias message. onLoginSucceed does not wait for this
     * request, and its failures are ignored.
     */
    private void registerPushId() {
        Request.build("/fr/push/registrationId")
                .addBodyParams("registrationId", JPushInterface.getRegistrationID(getView()))
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsSingleTypeCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        JPushUtils.mHandler.sendMessage(JPushUtils.mHandler.obtainMessage(JPushUtils.MSG_SET_ALIAS, String.valueOf(data)));
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    @Override
    public void requestVerifyImg() {
        // Only a response whose Content-Type is exactly image/png stores the key from its header
        // and shows the bitmap; any other response changes nothing. A failed download shows a
        // toast.
        DownloadRequest.build(BuildConfig.HOST + "/fr/main/getVerifyImg")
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
                    protected void onFail(Exception e, String msg) {
                        getView().showToast(msg);
                    }
                });
    }

    @Override
    public void onClickProtocol() {
        // Requests the protocol with parkId -1 and hands it to the view; a failure shows a toast.
        Request.build("/fr/config/protocol")
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsSingleTypeCallback<ProtocolInfo>() {
                    @Override
                    public void onSuccess(ProtocolInfo data) {
                        getView().setProtocol(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.getInstance().shortToast(msg);
                    }
                });
    }

    @Override
    public void onClickRegister() {
        RegisterActivity.open(getView());
    }

    @Override
    public void onForgetPasswords() {
        IntentUtil.startActivity(getView(), ForgetPasswordsActivity.class);
    }

    /**
     * 微信授权 -> openId登录; 未绑定手机号 -> 绑定手机号
     */
    @Override
    public void onClickThirdParty() {
        // On success, loading stays on through loginByOpenId and onLoginSucceed; error and cancel
        // end it in this listener.
        showLoading();
        UMShareAPI.get(getView()).getPlatformInfo(getView(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Only the gender "女" maps to 2; any other value, null included, gives 1.
                loginByOpenId(data.get("openid"), data.get("name"), "女".equals(data.get("gender")) ? 2 : 1);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                dismissLoading();
                thirdPartyAuthError = getString(R.string.third_party_login_fail);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissLoading();
            }
        });
    }

    /**
     * On success the nickname becomes the stored login username and no password is saved; the same
     * path as phone login then follows.
     */
    private void loginByOpenId(final String openId, final String nickName, final int sex) {
        Request.build("/fr/login/openId")
                .addBodyParams("openId", openId)
                .sendRequest(new AbsSingleTypeCallback<Register>() {
                    @Override
                    public void onSuccess(Register data) {
                        UserManager.getInstance().setLoginUsername(nickName);
                        onLoginSucceed(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        dismissLoading();
                        // The unbound-account code opens phone binding with the openId, nickname
                        // and sex from authorization; any other failure shows the generic
                        // third-party error.
                        if (e instanceof ApiException && CODE_OPEN_ID_UNBOUND.equals(((ApiException) e).getApiResult().getCode())) {
                            BindPhoneActivity.open(getView(), openId, nickName, sex);
                        } else {
                            getView().showThirdPartyLoginError();
                        }
                    }
                });
    }

    @Override
    public String getThirdPartyAuthErrorString() {
        return thirdPartyAuthError;
    }

    @Override
    public void notifyAuthErrorShowed() {
        // After this, getThirdPartyAuthErrorString returns null until the next authorization
        // error.
        thirdPartyAuthError = null;
    }
}
