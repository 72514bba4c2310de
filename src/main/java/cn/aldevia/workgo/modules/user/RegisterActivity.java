/*
 * Collects phone, SMS captcha and password to register an account, with an optional image
 * verification code the presenter can show or hide. Listeners on the three main inputs keep an
 * emptiness flag for each and recompute whether the register button is enabled after every edit.
 * Taps arrive in click, bound by RegisterActivity_ViewBinding, and go to the presenter. The
 * presenter then drives this view through the contract setters and reads the inputs back through
 * the getters.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.StatusBarCompat;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.common.widget.TextAlertDialog;
import cn.aldevia.workgo.domain.ProtocolInfo;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.user.contract.RegisterActivityContract;
import cn.aldevia.workgo.modules.user.presenter.RegisterActivityPresenter;

public class RegisterActivity extends AbsBaseActivity<RegisterActivityPresenter> implements RegisterActivityContract.View {

    BackTitleBar backTitleBar;
    /**
     * These fields are filled from the layout by RegisterActivity_ViewBinding and set to null
     * again by its unbind.
     */
    OnekeyEditTextView phone;
    OnekeyEditTextView captcha;
    OnekeyEditTextView passwords;
    TextView tvSendCaptcha;
    OnekeyEditTextView verifyImg;
    TextView btnEnter;
    TextView tvAccount;
    TextView tvVerification;
    TextView tvPsd;
    TextView tvPicVerify;
    TextView tvUserAgreement;
    private BitmapFactory.Options mOptions;
    private int mWidth;
    private int mTotal;
    private float mAlphaPersent;

    /**
     * All start true, so the button starts disabled; the image code flag takes no part in the
     * enable test.
     */
    public boolean isPhoneEmpty = true;
    public boolean isCaptchaEmpty = true;
    public boolean isPasswordEmpty = true;
    public boolean isVerificationCodeEmpty = true;


    public static void open(Context context) {
        IntentUtil.startActivity(context, RegisterActivity.class);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOptions = new BitmapFactory.Options();
        mOptions.inJustDecodeBounds = true;

        //获取图片宽度
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.login_close);
        // mWidth holds the pixel width of the close icon, taken from a full decode of the
        // resource.
        mWidth = bitmap.getWidth();

        backTitleBar.setTitle(getString(R.string.register_phone));
        StatusBarCompat.appOverlayStatusBar(this, true, true);
        // Tapping the verification image asks the presenter for a new one.
        verifyImg.getIvVerificationCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestVerifyImg();
            }
        });


        //注册按钮默认不可用
        if (isPhoneEmpty || isCaptchaEmpty ||
                isPasswordEmpty) {
            setRegisterBtnEnabled(false);
        } else {
            setRegisterBtnEnabled(true);
        }

        // The phone field reports emptiness through its own listener. The tvAccount label becomes
        // INVISIBLE, not GONE, so the layout keeps its space.
        phone.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onTextChanged(boolean isEmpty) {

                isPhoneEmpty = isEmpty;
                if (isPhoneEmpty || isCaptchaEmpty ||
                        isPasswordEmpty) {
                    setRegisterBtnEnabled(false);
                } else {
                    setRegisterBtnEnabled(true);
                }
                if (isEmpty) {
                    tvAccount.setVisibility(View.INVISIBLE);

                } else {
                    tvAccount.setVisibility(View.VISIBLE);
                }

            }
        });
        // The captcha field uses a plain TextWatcher instead. Emptiness is taken from the length
        // in onTextChanged, and the label is updated in afterTextChanged.
        captcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A length of zero counts as empty, so a single space already counts as filled.
                isCaptchaEmpty = s.length() <= 0;
                if (isPhoneEmpty || isCaptchaEmpty ||
                        isPasswordEmpty) {
                    setRegisterBtnEnabled(false);
                } else {
                    setRegisterBtnEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    tvVerification.setVisibility(View.INVISIBLE);
                } else {
                    tvVerification.setVisibility(View.VISIBLE);

                }
            }
        });
        // The password field uses the same listener pattern as phone and toggles the tvPsd label.
        passwords.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                isPasswordEmpty = isEmpty;

                if (isPhoneEmpty || isCaptchaEmpty ||
                        isPasswordEmpty) {
                    setRegisterBtnEnabled(false);
                } else {
                    setRegisterBtnEnabled(true);
                }

                if (isEmpty) {
                    tvPsd.setVisibility(View.INVISIBLE);
                } else {
                    tvPsd.setVisibility(View.VISIBLE);
                }

            }
        });


    }


    @Override
    protected RegisterActivityPresenter createPresenter() {
        return new RegisterActivityPresenter(this);
    }


    /**
     * Called by the debounced listeners that RegisterActivity_ViewBinding sets on these three
     * views.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                presenter.onClickRegister();
                break;
            case R.id.tv_send_captcha:
                presenter.onClickSendCaptcha();
                break;
            case R.id.tv_user_agreement:
                presenter.onClickProtocol();
                break;
        }
    }

    @Override
    public void setCaptchaBtn(String text) {
        tvSendCaptcha.setText(text);
        // Clickable only while the text equals the get_checkcode string; any other text the
        // presenter sets makes the button unclickable.
        if (getString(R.string.get_checkcode).equals(text)) {
            tvSendCaptcha.setClickable(true);
        } else {
            tvSendCaptcha.setClickable(false);
        }
    }



    @Override
    public void finish() {
        // Hides the keyboard through the title bar's window token before the window goes away.
        hideKeyboard(backTitleBar.getWindowToken());
        super.finish();
    }

    @Override
    public boolean isAutoHideKeyboard() {
        return false;
    }

    @Override
    public String getCaptchaBtnText() {
        return tvSendCaptcha.getText().toString();
    }

    @Override
    public String getPhone() {
        // The getters return the raw text, untrimmed, and give an empty string when a field is
        // blank.
        return phone.getEtContent().getText().toString();
    }

    @Override
    public String getCheckCode() {
        return captcha.getEtContent().getText().toString();
    }


    @Override
    public String getPasswords() {
        return passwords.getEtContent().getText().toString();
    }

    @Override
    public String getVerifyImgText() {
        return verifyImg.getEtContent().getText().toString();
    }


    @Override
    public void setRegisterBtnEnabled(boolean isEnabled) {
        // A TextView serves as the button, so setClickable is what actually blocks taps; the
        // background and text color only show the state.
        if (isEnabled) {
            btnEnter.setBackgroundResource(R.drawable.shape_bg_home_login_on);
            btnEnter.setTextColor(getResources().getColor(R.color.white));

        } else {
            btnEnter.setBackgroundResource(R.drawable.shape_bg_home_login_off);
            btnEnter.setTextColor(getResources().getColor(R.color.btn_no_enable_color));
        }
        btnEnter.setClickable(isEnabled);
    }

    @Override
    public void setSendCaptchaBtnEnabled(boolean isEnabled) {
        // While the presenter reports a captcha send in progress, the call changes nothing, so the
        // input listeners cannot override the state set by setCaptchaBtn.
        if (presenter.getIsSendCaptcha()) {
            return;
        }
        if (isEnabled) {
            tvSendCaptcha.setClickable(true);
        } else {
            tvSendCaptcha.setClickable(false);
        }
    }


    @Override
    public void showAlertDialog(String text) {
        // The alert closes itself after a delay, with no user action needed.
        TextAlertDialog.show(this, text)
                .delayed2000Dismiss();
    }

    @Override
    public void showVerifyImg() {
        // The image code field and its label are shown and hidden together; GONE removes their
        // space from the form.
        verifyImg.setVisibility(View.VISIBLE);
        tvPicVerify.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVerifyImg() {
        verifyImg.setVisibility(View.GONE);
        tvPicVerify.setVisibility(View.GONE);
    }

    @Override
    public void setVerifyImg(Bitmap bitmap) {
        verifyImg.getIvVerificationCode().setImageBitmap(bitmap);

    }


    @Override
    public void setProtocol(ProtocolInfo data) {
        // Opens the agreement URL from ProtocolInfo in the in-app H5 screen.
        H5Activity.open(this, data.getUrl());

    }
}
