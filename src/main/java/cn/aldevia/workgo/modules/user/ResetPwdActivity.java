/*
 * Collects a new password and its confirmation for an account identified by a phone number and a
 * verification code, both passed in the launching Intent. A tap on the enter button is handed to
 * ResetPwdPresenter. The public getters expose the typed passwords and the stored code and phone.
 * No check of the inputs happens in this class.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.modules.user.presenter.ResetPwdPresenter;

/**
 * 重置密码
 */

public class ResetPwdActivity extends AbsBaseActivity<ResetPwdPresenter> {


    BackTitleBar mTopToolbar;
    TextView mTvContentTitle;
    OnekeyEditTextView mInputPwd;
    OnekeyEditTextView mConfirmPwd;
    TextView mBtnEnter;
    ConstraintLayout mClContainer;
    ConstraintLayout mLinearLayout2;
    /**
     * Both are read once in onCreate from the extras "code" and "phone", and they stay null if the
     * launching Intent lacks them.
     */
    private String mCode;
    private String mPhone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected ResetPwdPresenter createPresenter() {
        return new ResetPwdPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCode = getIntent().getStringExtra("code");
        mPhone = getIntent().getStringExtra("phone");
    }


    /**
     * The binding class wires this as the enter button's click handler; any other view id is
     * ignored.
     */
    public void click(View view) {
        if (view.getId() == R.id.btn_enter) {
            presenter.onClickSubmit();
        }
    }

    /**
     * The caller builds the Intent, so it must target this activity and carry the code and phone
     * extras.
     */
    public static void open(Context context, Intent intent) {
        IntentUtil.startActivity(context, intent);
    }

    /**
     * Returns the field's current text, an empty string when nothing was typed.
     */
    public String getPasswords() {
        return mInputPwd.getEtContent().getText().toString();
    }

    public String getConfirmPasswords() {
        return mConfirmPwd.getEtContent().getText().toString();
    }

    public String getCode() {
        return mCode;
    }

    public String getPhone() {
        return mPhone;
    }
}
