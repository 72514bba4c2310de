/*
 * Password-change screen that sizes a status-bar spacer, makes the toolbar's back arrow close the
 * screen, and enables the confirm button only while all three password fields hold text. Each
 * field's listener updates its own emptiness flag and then re-evaluates the button. A tap on the
 * button reads the stored user's mobile number and the three trimmed entries, then passes them to
 * the presenter's changePwd. ChangePwdActivity_ViewBinding assigns the view fields.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.modules.mine.presenter.ChangePwdPresenter;

/**
 * Desc: 修改密码
 */
public class ChangePwdActivity extends AbsBaseActivity<ChangePwdPresenter> {

    View mStartBarHeight;
    Toolbar mToolBar;

    TextView mTvRight;
    TextView mTextView4;
    OnekeyEditTextView mOldPwd;
    OnekeyEditTextView mNewPwd1;
    OnekeyEditTextView mNewPwd2;
    Button mBtnEnter;

    /**
     * All three flags start true, matching empty fields, so the button starts disabled. Each flag
     * changes only through its own field's onTextChanged callback.
     */
    private boolean mIsOldPwdEmpty = true;
    private boolean mIsNewPwdEmpty = true;
    private boolean mIsNewPwdConfirmEmpty = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected ChangePwdPresenter createPresenter() {
        return new ChangePwdPresenter(this);
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the spacer's parent to be a LinearLayout. Its height is set to the
        // status bar height so the content below starts under the status bar.
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        barParams.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(barParams);
        // An empty title keeps the default activity label off the toolbar.
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Applies the disabled look before any text arrives, since all three flags are still true
        // at this point.
        setConfirmBtnEnabled();

        mOldPwd.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onTextChanged(boolean isEmpty) {
                mIsOldPwdEmpty = isEmpty;
                setConfirmBtnEnabled();
            }

            @Override
            public void onClearKeywords() {

            }
        });

        mNewPwd1.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onTextChanged(boolean isEmpty) {
                mIsNewPwdEmpty = isEmpty;
                setConfirmBtnEnabled();
            }

            @Override
            public void onClearKeywords() {

            }
        });

        mNewPwd2.setListener(new OnekeyEditTextView.OnOnekeyClearListener() {
            @Override
            public void onTextChanged(boolean isEmpty) {
                mIsNewPwdConfirmEmpty = isEmpty;
                setConfirmBtnEnabled();
            }

            @Override
            public void onClearKeywords() {

            }
        });
    }



    /**
     * Only the btn_enter id is handled, and the binding passes the tapped button here. Entries are
     * trimmed before sending, so "  ab " reaches the presenter as "ab".
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                String phone = UserManager.getInstance().getUserInfo().getMobile();
                String oldPwd = mOldPwd.getEtContent().getText().toString().trim();
                String newPwd1 = mNewPwd1.getEtContent().getText().toString().trim();
                String newPwd2 = mNewPwd2.getEtContent().getText().toString().trim();

                presenter.changePwd(phone, oldPwd, newPwd1, newPwd2);
                break;

        }

    }


    /**
     * Example: old password filled, first new password filled, confirmation empty. The third flag
     * is still true, so the button stays disabled.
     */
    private void setConfirmBtnEnabled() {
        if (mIsOldPwdEmpty || mIsNewPwdEmpty || mIsNewPwdConfirmEmpty) {
            setConfirmBtnEnabled(false);
        } else {
            setConfirmBtnEnabled(true);
        }
    }

    /**
     * Besides swapping the background and text colour, the disabled state sets clickable to false
     * and alpha to 0.5. Taps are therefore ignored and the button looks faded.
     */
    public void setConfirmBtnEnabled(boolean isEnable) {
        if (isEnable) {
            mBtnEnter.setBackgroundResource(R.drawable.shape_bg_green_corner_10dp);
            mBtnEnter.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnEnter.setBackgroundResource(R.drawable.shape_bg_gray_corner_10dp);
            mBtnEnter.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
        mBtnEnter.setClickable(isEnable);
        mBtnEnter.setAlpha(isEnable ? 1.0f : 0.5f);
    }
}
