/*
 * Login screen that collects a phone number, a password and an optional image verification code,
 * and passes each button press to LoginActivityPresenter. The presenter reads the inputs back
 * through the getters and drives the view through the contract setters. Three per-field empty
 * flags decide whether the login button is enabled: onCreate seeds them and each field's text
 * listener keeps them current, and the code field counts only while it is shown. Login and WeChat
 * login are refused until the agreement checkbox has been toggled on. The activity is registered
 * with EventBus from onCreate to onDestroy, so a sticky Event clears all three fields.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.eventbus.Event;
import cn.aldevia.workgo.common.interfaces.OnResultCallback;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.StatusBarCompat;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.common.widget.TextAlertDialog;
import cn.aldevia.workgo.domain.ProtocolInfo;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.user.contract.LoginActivityContract;
import cn.aldevia.workgo.modules.user.presenter.LoginActivityPresenter;

import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页
 */

public class LoginActivity extends AbsBaseActivity<LoginActivityPresenter> implements LoginActivityContract.View {

    @BindView(R.id.eText_v_phone)
    OnekeyEditTextView eTextVPhone;//电话
    @BindView(R.id.eText_v_passwords)
    OnekeyEditTextView eTextVPasswords;//密码
    @BindView(R.id.e_verification_code)
    OnekeyEditTextView eVerificationCode;//验证码
    @BindView(R.id.btn_login)
    TextView btnLogin; //登录按钮
    @BindView(R.id.tv_register)
    TextView tvRegister; //注册
    @BindView(R.id.iv_selected)
    ImageView ivSelected;//是否勾选协议
    @BindView(R.id.btn_wechat)
    TextView btnWechat;//微信登录
    @BindView(R.id.tv_copy_right)
    TextView tvCopyRight;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.tv_verification)
    TextView tvVerification;

    @BindView(R.id.tv_forget_passwords)
    TextView tvForgetPasswords;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_read)
    TextView tvRead;

    /**
     * Agreement checkbox state, false at start. Each click on iv_selected or tv_read flips it, and
     * it is checked before login and WeChat login.
     */
    private boolean isSelected = false;//协议是否勾选
    //输入框是否为空
    private boolean isPhoneEmpty;
    /**
     * These flags are seeded in onCreate from the fields' initial text and then updated by the
     * onTextChanged callbacks. The listeners decide the button state from these flags rather than
     * by re-reading the fields.
     */
    private boolean isPasswordEmpty;
    private boolean isVerificationCodeEmpty;

    /**
     * Starts login, then finishes the calling screen with its exit transition. The cast means
     * context must be a FragmentActivity, or a ClassCastException is thrown after login has
     * already been started.
     */
    public static void openFinishSource(Context context) {
        IntentUtil.startActivity(context, LoginActivity.class);
        ((FragmentActivity) context).supportFinishAfterTransition();
    }

    /**
     * Calls UserManager.LoginOut before opening login and finishing the caller.
     */
    public static void openFromLoginOut(Context context) {
        UserManager.getInstance().LoginOut();
        openFinishSource(context);
    }

    /**
     * Opens login and leaves the caller on the back stack.
     */
    public static void open(Context context) {
        IntentUtil.startActivity(context, LoginActivity.class);
    }

    /**
     * Returns false only when callback is null. Otherwise it returns true and reports true to the
     * callback only when data is non-null, so a null data gives true with no callback call.
     */
    public static boolean handleChooseOnResult(Intent data, OnResultCallback<Boolean> callback) {
        if (callback == null)
            return false;
        if (data != null) {
            callback.onResult(true);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids EventBus's exception on a second registration. Registering
        // also delivers any sticky Event posted earlier to onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarCompat.appOverlayStatusBar(this, true, true);
        // The flags are seeded from the current field text so they are right before any edit
        // callback arrives.
        isPhoneEmpty = TextUtils.isEmpty(eTextVPhone.getEtContent().getText().toString());
        isPasswordEmpty = TextUtils.isEmpty(eTextVPasswords.getEtContent().getText().toString());
        isVerificationCodeEmpty = TextUtils.isEmpty(eVerificationCode.getEtContent().getText().toString());
        // Tapping the verification image asks the presenter for a new one.
        eVerificationCode.getIvVerificationCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestVerifyImg();
            }
        });
        eTextVPhone.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {
            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                isPhoneEmpty = isEmpty;
                // The code field counts toward enabling login only while it is shown. For example,
                // with phone and password filled but the code empty, the button is disabled when
                // the field is shown and enabled when it is hidden.
                if (eVerificationCode.isShow()) {
                    if (isPhoneEmpty || isPasswordEmpty || isVerificationCodeEmpty) {
                        setLoginBtnEnabled(false);
                    } else {
                        setLoginBtnEnabled(true);

                    }
                } else {

                    if (isPhoneEmpty || isPasswordEmpty) {
                        setLoginBtnEnabled(false);
                    } else {
                        setLoginBtnEnabled(true);
                    }
                }
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // as the field empties or fills.
                if (isEmpty) {
                    tvAccount.setVisibility(View.INVISIBLE);
                } else {
                    tvAccount.setVisibility(View.VISIBLE);
                }
            }
        });
        eTextVPasswords.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                // Same enable rule as the phone listener, but this one updates the password flag
                // and toggles tvPassword.
                isPasswordEmpty = isEmpty;
                if (eVerificationCode.isShow()) {
                    if (isPhoneEmpty || isPasswordEmpty || isVerificationCodeEmpty) {
                        setLoginBtnEnabled(false);
                    } else {
                        setLoginBtnEnabled(true);

                    }
                } else {

                    if (isPhoneEmpty || isPasswordEmpty) {
                        setLoginBtnEnabled(false);
                    } else {
                        setLoginBtnEnabled(true);
                    }
                }
                if (isEmpty) {
                    tvPassword.setVisibility(View.INVISIBLE);

                } else {
                    tvPassword.setVisibility(View.VISIBLE);
                }
            }

        });

        eVerificationCode.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                // Same rule again for the code flag; this listener toggles tvVerification.
                isVerificationCodeEmpty = isEmpty;
                if (eVerificationCode.isShow()) {
                    if (isPhoneEmpty || isPasswordEmpty || isVerificationCodeEmpty) {
                        setLoginBtnEnabled(false);
                    } else {
                        setLoginBtnEnabled(true);

                    }
                } else {

                    if (isPhoneEmpty || isPasswordEmpty) {
                        setLoginBtnEnabled(false);
                    } else {
                        setLoginBtnEnabled(true);
                    }
                }
                if (isEmpty) {
                    tvVerification.setVisibility(View.INVISIBLE);
                } else {
                    tvVerification.setVisibility(View.VISIBLE);
                }
            }
        });


        // The icon is looked up by resource name through CommonUtil rather than by a compile-time
        // R id.
        ivIcon.setImageResource(CommonUtil.getImageResId(this, "ic_login_workgo"));
        tvCopyRight.setText("@ 2018 Sample Corp.");


    }

    @Override
    protected void onResume() {
        super.onResume();
        // An auth error left by the presenter is shown when the screen comes back to the
        // foreground. It is then cleared through notifyAuthErrorShowed so the next onResume does
        // not show it again.
        if (presenter != null && !TextUtils.isEmpty(presenter.getThirdPartyAuthErrorString())) {
            showPromptDialog(getString(R.string.alert), presenter.getThirdPartyAuthErrorString()).show();
            presenter.notifyAuthErrorShowed();
        }
    }

    @Override
    protected LoginActivityPresenter createPresenter() {
        return new LoginActivityPresenter(this);
    }

    /**
     * One handler for every bound click, switched on the view id.
     */
    @OnClick({R.id.iv_selected, R.id.tv_forget_passwords, R.id.btn_login, R.id.btn_wechat, R.id.tv_register, R.id.tv_user_agreement, R.id.tv_read})
    public void click(View view) {
        switch (view.getId()) {
            // Tapping the text toggles the checkbox by reusing the iv_selected branch.
            case R.id.tv_read:
                click(ivSelected);
                break;
            case R.id.iv_selected:
                // The image is chosen from the state before the flip: unchecked becomes ic_select,
                // checked becomes ic_unselect.
                if (isSelected) {
                    ivSelected.setImageResource(R.mipmap.ic_unselect);
                } else {
                    ivSelected.setImageResource(R.mipmap.ic_select);

                }
                isSelected = !isSelected;

                break;
            case R.id.btn_login:
                // Login goes to the presenter only when the agreement is checked; otherwise a
                // toast asks the user to accept the user agreement and privacy terms.
                if (isSelected)
                    presenter.onClickLogin();
                else {
                    ToastUtil.getInstance().shortToast("请允许用户协议和隐私条款");
                }
                break;
            case R.id.tv_register:
                presenter.onClickRegister();
                break;
            // Third-party login has the same agreement gate.
            case R.id.btn_wechat:
                if (isSelected)
                    presenter.onClickThirdParty();
                else {
                    ToastUtil.getInstance().shortToast("请允许用户协议和隐私条款");
                }
                break;
            case R.id.tv_forget_passwords:
                presenter.onForgetPasswords();
                break;
            case R.id.tv_user_agreement:
                presenter.onClickProtocol();

                break;

        }
    }

    /**
     * Raw, untrimmed text, so the presenter gets exactly what was typed.
     */
    @Override
    public String getPhone() {
        return eTextVPhone.getEtContent().getText().toString();
    }

    @Override
    public String getPasswords() {
        return eTextVPasswords.getEtContent().getText().toString();
    }

    @Override
    public void setPhone(String phone) {
        eTextVPhone.setText(phone);
    }

    @Override
    public void setPasswords(String password) {
        eTextVPasswords.setText(password);
    }

    /**
     * Disabling clears clickable as well as swapping the background, the text colour and an alpha
     * of 0.5, so taps on a disabled button do nothing.
     */
    @Override
    public void setLoginBtnEnabled(boolean isEnabled) {
        if (isEnabled) {
            btnLogin.setBackgroundResource(R.drawable.shape_bg_home_login_on);
            btnLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnLogin.setBackgroundResource(R.drawable.shape_bg_home_login_off);
            btnLogin.setTextColor(getResources().getColor(R.color.color_33000000));
        }
        btnLogin.setClickable(isEnabled);
        btnLogin.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    @Override
    public void setVerifyImg(Bitmap mBitmap) {
        eVerificationCode.getIvVerificationCode().setImageBitmap(mBitmap);
    }

    /**
     * Shows the code field and disables login if the code is empty, because the code now counts in
     * the enable rule. It does not re-enable the button when a code is already filled in.
     */
    @Override
    public void showVerifyImg() {
        eVerificationCode.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(getVerification())) {
            setLoginBtnEnabled(false);
        }
    }

    @Override
    public void hideVerifyImg() {
        // Hiding the field leaves the button state as it was until the next text change recomputes
        // it.
        eVerificationCode.setVisibility(View.GONE);
    }

    @Override
    public String getVerification() {
        return eVerificationCode.getEtContent().getText().toString();
    }

    @Override
    public void showAlertDialog(String contentText) {
        TextAlertDialog.show(this, contentText)
                .delayed2000Dismiss();
    }

    /**
     * Not part of the contract overrides. It hides the loading indicator before showing the
     * third-party failure prompt.
     */
    public void showThirdPartyLoginError() {
        dismissLoading();
        showPromptDialog(getString(R.string.alert), getString(R.string.third_party_login_fail)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "回调");
        // Every activity result is forwarded to UMShareAPI so its third-party authorization flow
        // receives the result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so the destroyed activity stops receiving events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sticky subscription on the main thread. Any Event, including one posted before this screen
     * registered, empties the phone, password and code fields.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        eTextVPhone.setText("");
        eTextVPasswords.setText("");
        eVerificationCode.setText("");
    }

    /**
     * 用户协议
     */
    @Override
    public void setProtocol(ProtocolInfo data) {
        // Opens the agreement URL from ProtocolInfo in the in-app web page; data must be non-null.
        H5Activity.open(LoginActivity.this, data.getUrl());

    }
}
