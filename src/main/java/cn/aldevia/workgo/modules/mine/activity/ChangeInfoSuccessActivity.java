/*
 * Shows the result screen after a phone-number change or a password change, chosen by the "type"
 * intent extra. In the password case, both the toolbar arrow and onViewClicked finish every
 * activity the app instance tracks and open login. Otherwise they just close this screen. The
 * message and button text are picked in onCreate from the same flag.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.modules.user.LoginActivity;

/**
 * 修改信息成功: type "1" 更换手机号, "2" 修改密码(需重新登录)
 */
public class ChangeInfoSuccessActivity extends AbsBaseActivity {

    public static final String TYPE_PHONE = "1";
    public static final String TYPE_PASSWORD = "2";

    /**
     * Nothing in this class assigns these views. onCreate dereferences mToolBar, mTvContent and
     * mBtnEnter right after super.onCreate, so they must be set by then.
     */
    ImageView mIvImg;
    TextView mTvContent;
    Button mBtnEnter;
    Toolbar mToolBar;
    View mStartBarHeight;

    private boolean mIsPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_info_success;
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
        // Only the exact string "2" selects the password case. A missing extra or any other value
        // falls to the phone case, and calling equals on the constant avoids a null check.
        mIsPassword = TYPE_PASSWORD.equals(getIntent().getStringExtra("type"));
        mToolBar.setTitle("");
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
        mTvContent.setText(mIsPassword ? "密码修改成功，请重新登录" : "手机号更换成功");
        mBtnEnter.setText(mIsPassword ? "重新登录" : "完成");
    }

    public void onViewClicked() {
        if (mIsPassword) {
            // Finishes each activity in the app instance's list by index, then starts login from
            // this activity.
            for (int i = 0; i < MyApp.getInstance().getAllActivity().size(); i++) {
                MyApp.getInstance().getAllActivity().get(i).finish();
            }
            LoginActivity.openFromLoginOut(this);
        } else {
            finish();
        }
    }
}
