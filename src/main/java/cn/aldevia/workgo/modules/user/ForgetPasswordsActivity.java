/*
 * Collects a phone number, an SMS code, a new password entered twice and, when the presenter asks,
 * an image code, and passes every action to the presenter. The presenter reads the inputs through
 * the getters and drives the send-code label, the image code and alerts through the setters. The
 * submit button starts disabled and is enabled only while the four required fields are all
 * non-empty, checked again on each text change.
 */
package cn.aldevia.workgo.modules.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.common.widget.TextAlertDialog;
import cn.aldevia.workgo.modules.user.contract.ForgetPasswordsActivityContract;
import cn.aldevia.workgo.modules.user.presenter.ForgetPasswordsActivityPresenter;

/**
 * 忘记密码: 手机号 + 短信验证码 + 新密码两次 (+图形验证码)
 */
public class ForgetPasswordsActivity extends AbsBaseActivity<ForgetPasswordsActivityPresenter>
        implements ForgetPasswordsActivityContract.View, View.OnClickListener {

    private OnekeyEditTextView mPhone;
    private OnekeyEditTextView mCaptcha;
    /**
     * Not set up through initInput, so its text never affects the submit button; showVerifyImg
     * makes it visible.
     */
    private OnekeyEditTextView mVerifyImg;
    private OnekeyEditTextView mPasswords;
    private OnekeyEditTextView mConfirmPasswords;
    private TextView mTvSendCaptcha;
    private TextView mBtnEnter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_passwords;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected ForgetPasswordsActivityPresenter createPresenter() {
        return new ForgetPasswordsActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhone = initInput(R.id.phone);
        mCaptcha = initInput(R.id.captcha);
        mVerifyImg = (OnekeyEditTextView) findViewById(R.id.verify_img);
        mPasswords = initInput(R.id.passwords);
        mConfirmPasswords = initInput(R.id.confirm_passwords);
        mTvSendCaptcha = (TextView) findViewById(R.id.tv_send_captcha);
        mBtnEnter = (TextView) findViewById(R.id.btn_enter);
        mTvSendCaptcha.setOnClickListener(this);
        mBtnEnter.setOnClickListener(this);
        // The image inside the image-code field is clickable; its taps fall into the default
        // branch of onClick.
        mVerifyImg.getIvVerificationCode().setOnClickListener(this);
        // Disabled at start because the four inputs begin empty.
        setNextBtnEnabled(false);
    }

    //四项都填了才能提交
    private OnekeyEditTextView initInput(int id) {
        OnekeyEditTextView input = (OnekeyEditTextView) findViewById(id);
        input.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {
            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                // Checks all four fields, not just the one that changed; for example, clearing the
                // confirm field disables the button again while the others stay filled. The text
                // is not trimmed, so a single space counts as filled.
                setNextBtnEnabled(!TextUtils.isEmpty(getPhone()) && !TextUtils.isEmpty(getCheckCode())
                        && !TextUtils.isEmpty(getPasswords()) && !TextUtils.isEmpty(getConfirmPasswords()));
            }
        });
        return input;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_captcha:
                presenter.onClickSendCaptcha();
                break;
            case R.id.btn_enter:
                presenter.onClickSubmit();
                break;
            default:
                // The verification image is the only other view given this listener, so a tap on
                // it requests a new image.
                presenter.requestVerifyImg();
                break;
        }
    }

    @Override
    public String getPhone() {
        // These getters return the raw text without trimming.
        return mPhone.getEtContent().getText().toString();
    }

    @Override
    public String getCheckCodeImg() {
        return mVerifyImg.getEtContent().getText().toString();
    }

    @Override
    public void showVerifyImg() {
        mVerifyImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVerifyImg(Bitmap bitmap) {
        mVerifyImg.getIvVerificationCode().setImageBitmap(bitmap);
    }

    @Override
    public String getCheckCode() {
        return mCaptcha.getEtContent().getText().toString();
    }

    @Override
    public String getPasswords() {
        return mPasswords.getEtContent().getText().toString();
    }

    @Override
    public String getConfirmPasswords() {
        return mConfirmPasswords.getEtContent().getText().toString();
    }

    @Override
    public String getCaptchaBtnText() {
        // Lets the presenter read back the label that setCaptchaBtn last set.
        return mTvSendCaptcha.getText().toString();
    }

    @Override
    public void setCaptchaBtn(String text) {
        mTvSendCaptcha.setText(text);
    }

    @Override
    public void setNextBtnEnabled(boolean enabled) {
        // Background and enabled state change together, so the button's look always matches
        // whether it accepts taps.
        mBtnEnter.setBackgroundResource(enabled ? R.drawable.shape_bg_home_login_on : R.drawable.shape_bg_home_login_off);
        mBtnEnter.setEnabled(enabled);
    }

    @Override
    public void showAlertDialog(String msg) {
        // Shows the message in a TextAlertDialog that closes through delayed2000Dismiss.
        TextAlertDialog.show(this, msg).delayed2000Dismiss();
    }
}
