/*
 * Screen for entering a new phone number and an SMS code, plus an image code when the presenter
 * asks for one, with a ChangePhoneActivityPresenter doing the work. Clicks on the send-code and
 * enter buttons and taps on the image go to the presenter. The presenter reads inputs through the
 * getters and updates the screen through the View contract methods. Two emptiness flags, kept
 * current by the input listeners, decide whether the next button is enabled; the image code plays
 * no part in that check. The view fields are assigned by ChangePhoneActivity_ViewBinding.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.AndroidBug5497Workaround;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.modules.user.contract.ChangePhoneActivityContract;
import cn.aldevia.workgo.modules.user.presenter.ChangePhoneActivityPresenter;

public class ChangePhoneActivity extends AbsBaseActivity<ChangePhoneActivityPresenter> implements ChangePhoneActivityContract.View {
    BackTitleBar backTitleBar;

    OnekeyEditTextView phone;
    private BitmapFactory.Options mOptions;
    private int mWidth;

    OnekeyEditTextView captcha;

    TextView tvSendCaptcha;

    TextView mVerify;
    OnekeyEditTextView captchaImg;


    TextView btnEnter;

    /**
     * True while the matching input is empty; both start true, so the next button begins disabled.
     */
    private boolean isPhoneEmpty = true;
    private boolean isCaptchaEmpty = true;


    /**
     * Takes no extras; the phone field stays empty unless setPhone fills it.
     */
    public static void open(Context context) {
        IntentUtil.startActivity(context, ChangePhoneActivity.class);
    }

    @Override
    public void setCaptchaBtn(String text) {
        tvSendCaptcha.setText(text);
        // Only the exact get_checkcode text makes the button blue and clickable; any other text
        // turns it gray and unclickable.
        if (getString(R.string.get_checkcode).equals(text)) {
            tvSendCaptcha.setTextColor(getResources().getColor(R.color.actionsheet_blue));
            tvSendCaptcha.setClickable(true);
        } else {
            tvSendCaptcha.setTextColor(getResources().getColor(R.color.actionsheet_gray));
            tvSendCaptcha.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = new BitmapFactory.Options();
        mOptions.inJustDecodeBounds = true;
        Bitmap mBitmapClose = BitmapFactory.decodeResource(getResources(), R.mipmap.login_close);
        mWidth = mBitmapClose.getWidth();
        AndroidBug5497Workaround.assistActivity(this, true);
        if (isPhoneEmpty || isCaptchaEmpty) {
            setNextBtnEnabled(false);
        } else {
            setNextBtnEnabled(true);
        }
        // The phone and code listeners each update their own flag and rerun the same check, so the
        // button is enabled only once both fields hold text. For example, a typed phone number
        // with the code still empty keeps it disabled.
        phone.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onTextChanged(boolean isEmpty) {
                isPhoneEmpty = isEmpty;
                if (isPhoneEmpty || isCaptchaEmpty) {
                    setNextBtnEnabled(false);
                } else {
                    setNextBtnEnabled(true);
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
                if (isPhoneEmpty || isCaptchaEmpty) {
                    setNextBtnEnabled(false);
                } else {
                    setNextBtnEnabled(true);
                }
            }
        });

        // Tapping the image asks the presenter for a new one; setVerifyImg is where a bitmap gets
        // shown.
        captchaImg.getIvVerificationCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestVerifyImg();
            }
        });
    }

    /**
     * Does nothing while presenter.getIsSendCaptcha() returns true. When it is false, only
     * clickability is set, and the text colour chosen by setCaptchaBtn is left as it was.
     */
    public void setSendCaptchaBtnEnabled(boolean enabled) {
        if (!presenter.getIsSendCaptcha()) {
            if (enabled) {
                tvSendCaptcha.setClickable(true);
            } else {
                tvSendCaptcha.setClickable(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    public boolean isAutoHideKeyboard() {
        return false;
    }

    @Override
    protected ChangePhoneActivityPresenter createPresenter() {
        return new ChangePhoneActivityPresenter(this);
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
    public String getCheckCodeImg() {
        return captchaImg.getEtContent().getText().toString();
    }

    /**
     * Switches text colour, background and clickability together, so a disabled button also
     * ignores taps.
     */
    @Override
    public void setNextBtnEnabled(boolean enabled) {
        if (enabled) {
            btnEnter.setTextColor(getResources().getColor(R.color.white));
            btnEnter.setBackgroundResource(R.drawable.shape_bg_green_corner_10dp);
        } else {
            btnEnter.setTextColor(getResources().getColor(R.color.unenable_text_color));
            btnEnter.setBackgroundResource(R.drawable.shape_bg_gray_corner_10dp);

        }
        btnEnter.setClickable(enabled);
    }

    @Override
    public void finish() {
        // Hides the keyboard using the title bar's window token before closing; this relies on
        // backTitleBar still being bound when finish runs.
        hideKeyboard(backTitleBar.getWindowToken());
        super.finish();
    }

    public void click(View view) {
        switch (view.getId()) {
            // The enter button calls the presenter's onClickRegister; any view id other than these
            // two is ignored.
            case R.id.btn_enter:
                presenter.onClickRegister();
                break;
            case R.id.tv_send_captcha:
                presenter.onClickSendCaptcha();
                break;
        }
    }

    @Override
    public void showVerifyImg() {
        // Shows both the image-code label and its input field.
        mVerify.setVisibility(View.VISIBLE);
        captchaImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVerifyImg(Bitmap bitmap) {
        captchaImg.getIvVerificationCode().setImageBitmap(bitmap);

    }

    @Override
    public void setPhone(String phone) {
        // A null or empty number is ignored and the field is left unchanged. Otherwise the text is
        // set and the cursor moved to its end, so an 11-character number puts the cursor at
        // position 11.
        if (!TextUtils.isEmpty(phone)) {
            this.phone.getEtContent().setText(phone);
            this.phone.getEtContent().setSelection(phone.length());
        }
    }

}
