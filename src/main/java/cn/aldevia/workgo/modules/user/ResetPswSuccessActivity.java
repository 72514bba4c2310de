/*
 * Shows the screen that confirms a password reset. onCreate sizes a spacer view to the status bar
 * height, installs the toolbar as the action bar with a navigation click that closes the screen,
 * and routes the re-login button to the login screen. The view fields are filled by the matching
 * binding class, and onCreate uses them right after super.onCreate, so they must be non-null by
 * then.
 */
package cn.aldevia.workgo.modules.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.modules.user.presenter.ResetPswSuccessPresenter;

public class ResetPswSuccessActivity extends AbsBaseActivity<ResetPswSuccessPresenter> implements View.OnClickListener {

    TextView mTvContent;
    Button mBtnEnter;
    Toolbar mToolBar;

    View mStartBarHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_psw_success;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the spacer's parent to be a LinearLayout; any other parent type makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams linearParams =
                (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        linearParams.height = getStatusBarHeight();// ---> 手机状态栏高度
        mStartBarHeight.setLayoutParams(linearParams);

        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnEnter.setOnClickListener(this);
    }

    @Override
    protected ResetPswSuccessPresenter createPresenter() {
        return new ResetPswSuccessPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only the re-login button reacts. The login screen opens on top, and this activity is not
        // finished here.
        if (v.getId() == R.id.btn_re_login) {
            LoginActivity.open(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
