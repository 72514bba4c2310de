/*
 * One screen shows five outcomes: register success or failure, password reset, verified account
 * security and bound phone. Each static opener puts a type number in the intent, and
 * createPresenter picks the matching presenter from it. That presenter's init fills the image,
 * text, button and optional title through setInfo and showTitleBar, and a button tap goes to its
 * onClickBtn.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.StatusBarCompat;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.modules.user.contract.RegisterResultActivityContract;
import cn.aldevia.workgo.modules.user.presenter.AccountSecurityActivityPresenter;
import cn.aldevia.workgo.modules.user.presenter.BindSucceedActivityPresenter;
import cn.aldevia.workgo.modules.user.presenter.RegisterFailActivityPresenter;
import cn.aldevia.workgo.modules.user.presenter.RegisterSucceedActivityPresenter;
import cn.aldevia.workgo.modules.user.presenter.ResetPasswordSucceedActivityPresenter;

public class RegisterResultActivity extends AbsBaseActivity<RegisterSucceedActivityPresenter>
        implements RegisterResultActivityContract.View {


    /**
     * Intent extra key that carries one of the TYPE values below.
     */
    private static final String KEY_RESULT = "key_result";
    /**
     * Zero is also the fallback when the extra is missing.
     */
    private static final int TYPE_REGISTER_SUCCEED = 0;
    private static final int TYPE_REGISTER_FAIL = 1;
    private static final int TYPE_RESET_PASSWORD_SUCCEED = 2;
    private static final int TYPE_ACCOUNT_SECURITY = 3;
    private static final int TYPE_BIND_SUCCEED = 4;
    BackTitleBar backTitleBar;
    ImageView ivImg;
    TextView tvContent;
    TextView btnEnter;

    public static void openRegisterSucceed(Context context) {
        open(context, TYPE_REGISTER_SUCCEED);
    }

    public static void openBindPhoneSucceed(Context context) {
        open(context, TYPE_BIND_SUCCEED);
    }



    public static void openRegisterFail(Context context) {
        open(context, TYPE_REGISTER_FAIL);
    }

    public static void openResetPasswordSucced(Context context) {
        open(context, TYPE_RESET_PASSWORD_SUCCEED);
    }
    public static void openAccountSecurity(Context context) {
        open(context, TYPE_ACCOUNT_SECURITY);
    }

    /**
     * The only place the extra is written, so every public opener maps to exactly one type.
     */
    private static void open(Context context, int resultType) {
        Intent intent = new Intent(context, RegisterResultActivity.class);
        intent.putExtra(KEY_RESULT, resultType);
        IntentUtil.startActivity(context, intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_result;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected RegisterSucceedActivityPresenter createPresenter() {
        Intent intent = getIntent();
        // A missing extra reads as 0, the register success type, and an unknown number falls
        // through to the same presenter after the switch.
        int resultType = intent.getIntExtra(KEY_RESULT, TYPE_REGISTER_SUCCEED);
        switch (resultType) {
            case TYPE_REGISTER_SUCCEED: //注册成功
                return new RegisterSucceedActivityPresenter(this);
            case TYPE_REGISTER_FAIL: //注册失败
                return new RegisterFailActivityPresenter(this);
            case TYPE_RESET_PASSWORD_SUCCEED: //忘记密码重置成功
                return new ResetPasswordSucceedActivityPresenter(this);
            case TYPE_ACCOUNT_SECURITY://账户安全已验证
                return new AccountSecurityActivityPresenter(this);
            case TYPE_BIND_SUCCEED: //手机号绑定成功
                return new BindSucceedActivityPresenter(this);
        }
        return new RegisterSucceedActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.appOverlayStatusBar(this, true, true);
        // init runs here and again in onResume, so on first display it runs twice and the views
        // are set from it both times.
        presenter.init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so a resume without a presenter does not fail.
        if (presenter != null) {
            presenter.init();
        }
    }

    @Override
    public void setInfo(int imgId, String contentStr, String btnStr) {
        // Takes a drawable resource id plus ready-made strings; the presenter chooses them for
        // each outcome.
        ivImg.setImageResource(imgId);
        tvContent.setText(contentStr);
        btnEnter.setText(btnStr);
    }

    @Override
    public void showTitleBar(String title) {
        // The title bar is shown only when the presenter asks for it.
        backTitleBar.setVisibility(View.VISIBLE);
        backTitleBar.setTitle(title);
    }

    /**
     * The action differs by outcome, decided by whichever presenter createPresenter picked.
     */
    public void click() {
        presenter.onClickBtn();
    }
}
