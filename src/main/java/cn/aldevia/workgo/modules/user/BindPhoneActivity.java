/*
 * Screen that collects a phone number, an SMS code, a password and, when asked, an image code, and
 * carries the openId, nick name and sex from its launching Intent. A BindPhoneActivityPresenter
 * does the work. Button clicks and taps on the image go to the presenter, which reads inputs back
 * through the getters and updates the screen through the View contract setters. Three emptiness
 * flags, kept current by the input listeners, decide together whether the enter button is enabled.
 * The view fields are assigned by BindPhoneActivity_ViewBinding.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.StatusBarCompat;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.common.widget.TextAlertDialog;
import cn.aldevia.workgo.modules.user.contract.BindPhoneActivityContract;
import cn.aldevia.workgo.modules.user.presenter.BindPhoneActivityPresenter;

//注册页
public class BindPhoneActivity extends AbsBaseActivity<BindPhoneActivityPresenter> implements BindPhoneActivityContract.View {
    private BitmapFactory.Options mOptions;
    private int mWidth;
    BackTitleBar backTitleBar;

    OnekeyEditTextView phone;

    private String openId;
    private String nickName;
    private int sex;
    OnekeyEditTextView captcha;

    OnekeyEditTextView passwords;

    TextView tvSendCaptcha;

    OnekeyEditTextView verifyImg;

    TextView btnEnter;

    TextView tvVerify;

    TextView tvAccount;

    TextView tvVerification;

    TextView tvPsd;
    View line;

    /**
     * Each flag is true while its input is empty; all start true, so the enter button begins
     * disabled until every one of the three inputs reports text.
     */
    private boolean isPhoneEmpty = true;
    private boolean isCaptchaEmpty = true;
    private boolean isPasswordEmpty = true;
    public boolean isVerificationCodeEmpty = true;

    /**
     * Puts the three values into the Intent under the same keys onCreate reads back; if a key does
     * not match, onCreate gets null for the strings and 1 for sex.
     */
    public static void open(Context context, String openId, String nickName, int sex) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("openId", openId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindphone;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BindPhoneActivityPresenter createPresenter() {
        return new BindPhoneActivityPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = new BitmapFactory.Options();
        mOptions.inJustDecodeBounds = true;
        Bitmap mBitmapClose = BitmapFactory.decodeResource(getResources(), R.mipmap.login_close);
        mWidth = mBitmapClose.getWidth();
        StatusBarCompat.appOverlayStatusBar(this, true, true);
        openId = getIntent().getStringExtra("openId");
        nickName = getIntent().getStringExtra("nickName");
        // Missing string extras come back as null, and a missing sex falls back to 1.
        sex = getIntent().getIntExtra("sex", 1);
        // With all flags at their initial true values, this branch always disables the enter
        // button here.
        if (isPhoneEmpty || isCaptchaEmpty || isPasswordEmpty) {
            setRegisterBtnEnabled(false);
        } else {
            setRegisterBtnEnabled(true);
        }
        // Each input listener stores its own flag, reruns the same three-way check, and shows its
        // label only while the field has text. For example, typing a phone number while the code
        // and password are still empty sets isPhoneEmpty to false but keeps the button disabled.
        phone.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                isPhoneEmpty = isEmpty;
                if (isPhoneEmpty || isCaptchaEmpty || isPasswordEmpty) {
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
        captcha.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                isCaptchaEmpty = isEmpty;
                if (isPhoneEmpty || isCaptchaEmpty || isPasswordEmpty) {
                    setRegisterBtnEnabled(false);

                } else {
                    setRegisterBtnEnabled(true);
                }

                if (isEmpty) {
                    tvVerification.setVisibility(View.INVISIBLE);
                } else {
                    tvVerification.setVisibility(View.VISIBLE);
                }
            }
        });
        passwords.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                isPasswordEmpty = isEmpty;
                if (isPhoneEmpty || isCaptchaEmpty || isPasswordEmpty) {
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
        // Tapping the image inside the image-code field asks the presenter for a new one;
        // setVerifyImg is the method that places a bitmap into that view.
        verifyImg.getIvVerificationCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestVerifyImg();
            }
        });
    }

    /**
     * Click target for the send-code and enter buttons, wired by the view binding; any other view
     * id is ignored.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                presenter.onClickRegister();
                break;
            case R.id.tv_send_captcha:
                presenter.onClickSendCaptcha();
                break;
        }
    }

    @Override
    public void setCaptchaBtn(String text) {
        tvSendCaptcha.setText(text);
        // The button is clickable only while its text equals the get_checkcode string; any other
        // text makes it unclickable.
        tvSendCaptcha.setClickable(getString(R.string.get_checkcode).equals(text));
    }

    @Override
    public String getCaptchaBtnText() {
        return tvSendCaptcha.getText().toString();
    }

    @Override
    public String getPhone() {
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

    /**
     * These three return the values read from the launch Intent in onCreate, so they are null or 1
     * when the extras were absent.
     */
    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public int getSex() {
        return sex;
    }

    @Override
    public String getOpenId() {
        return openId;
    }

    @Override
    public String getVerifyImgText() {
        return verifyImg.getEtContent().getText().toString();
    }

    /**
     * Besides swapping background and text colour, this toggles clickability and sets alpha to 1.0
     * when enabled or 0.5 when disabled, so a disabled button both looks faded and ignores taps.
     */
    @Override
    public void setRegisterBtnEnabled(boolean enabled) {
        if (enabled) {
            btnEnter.setBackgroundResource(R.drawable.shape_bg_home_login_on);
            btnEnter.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnEnter.setBackgroundResource(R.drawable.shape_bg_home_login_off);
            btnEnter.setTextColor(getResources().getColor(R.color.btn_no_enable_color));

        }
        btnEnter.setClickable(enabled);
        btnEnter.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public void showAlertDialog(String text) {
        TextAlertDialog.show(this, text).delayed2000Dismiss();
    }

    @Override
    public void showVerifyImg() {
        // Reveals the image-code field together with its divider line.
        verifyImg.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVerifyImg(Bitmap bitmap) {
        verifyImg.getIvVerificationCode().setImageBitmap(bitmap);

    }
}
