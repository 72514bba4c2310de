/*
 * Shows the first step of closing an account and has no presenter; its enter button's only action
 * is to open the contact screen.
 */
package cn.aldevia.workgo.modules.user;

import android.os.Bundle;
import android.view.View;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;

/**
 * 注销账号第一步: 注销须知, 经客服办理
 */
public class AccountDismissFirstActivity extends AbsBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_dismiss_first;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is closed or changed from this screen; the button only opens the contact page.
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.open(AccountDismissFirstActivity.this);
            }
        });
    }
}
