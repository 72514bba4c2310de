/*
 * Profile completion screen that shows the nickname, sex and location and forwards taps on them
 * and on the enter button to PerfectUserInfoActivityPresenter, which writes values back through
 * the contract setters. onCreate takes the nickname from UserManager's login username, and each
 * onResume replaces it with the profile nickname when one is set. setSex keeps the selected sex
 * text in mSexText, and showSexPopWindow reads it to mark the current choice. An app-bar offset
 * listener sets the alpha of the small and big titles.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.StatusBarCompat;
import cn.aldevia.workgo.common.widget.ActionSheetDialog;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.modules.home.AppBarStateChangeListener;
import cn.aldevia.workgo.modules.user.contract.PerfectUserInfoActivityContract;
import cn.aldevia.workgo.modules.user.presenter.PerfectUserInfoActivityPresenter;

public class PerfectUserInfoActivity extends AbsBaseActivity<PerfectUserInfoActivityPresenter> implements PerfectUserInfoActivityContract.View {

    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_sex_info)
    TextView tvSexInfo;
    @BindView(R.id.tv_location_info)
    TextView tvLocationInfo;
    @BindView(R.id.tv_title_small)
    TextView mTvTitleSmall;
    @BindView(R.id.top_toolbar)
    BackTitleBar mTopToolbar;
    @BindView(R.id.tv_title_big)
    TextView mTvTitleBig;
    @BindView(R.id.appBar)
    AppBarLayout mAppBar;
    @BindView(R.id.rl_sex)
    LinearLayout mRlSex;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    @BindView(R.id.rl_location)
    LinearLayout mRlLocation;
    @BindView(R.id.btn_enter)
    Button mBtnEnter;
    @BindView(R.id.refreshLayout)
    NestedScrollView mRefreshLayout;
    /**
     * Display text of the current sex, set by setSex. showSexPopWindow compares it to the male and
     * female strings, so setSex must run before the sheet opens.
     */
    private String mSexText;
    private float mAlphaPersent;
    /**
     * Total app-bar scroll range, cached by the offset listener; while it is 0 the listener reads
     * it again on each callback.
     */
    private int mTotal;


    public static void open(Context context) {
        IntentUtil.startActivity(context, PerfectUserInfoActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.appOverlayStatusBar(this, true, true);
        UserManager userManager = UserManager.getInstance();
        // When no UserManager instance is returned, the nickname is left unset and an error is
        // logged.
        if (userManager != null) {
            tvNickname.setText(userManager.getLoginUsername());
        } else {
            LogUtil.e(TAG, "空了");
        }
        initAppBar();
        // The button label is the word for "enter" followed by the app's name.
        mBtnEnter.setText("进入" + getAppName());
    }

    /***
     * 得到当前应用名字
     */
    public String getAppName() {
        // Reads the label resource id from the package's ApplicationInfo. Any failure, including a
        // labelRes of 0 that makes getString throw, returns the fixed default name.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return getResources().getString(labelRes);
        } catch (Exception e) {
            return "WorkGo";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a nickname changed elsewhere is picked up; an
        // empty nickname falls back to the login username.
        if (UserManager.getInstance() != null && UserManager.getInstance().getUserInfo() != null) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                tvNickname.setText(userInfo.getNickName());
            } else {
                tvNickname.setText(UserManager.getInstance().getLoginUsername());
            }
        }
    }

    private void initAppBar() {
        mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {
            }

            @Override
            public void getOffset(AppBarLayout appBar, int totalScrollRange) {
                // Only a nonzero range stays cached; while getTotalScrollRange returns 0, this
                // check repeats on each callback.
                if (mTotal == 0) {
                    mTotal = appBar.getTotalScrollRange();
                }
                mAlphaPersent = (float) (totalScrollRange * -1.0 / mTotal);
                mAlphaPersent = 1;
                // The small and big titles get complementary alphas that always sum to 1.
                mTvTitleSmall.setAlpha(mAlphaPersent);
                mTvTitleBig.setAlpha(1 - mAlphaPersent);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect_user_info;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    /**
     * Each bound click goes straight to the presenter by view id; the activity holds no edit logic
     * of its own.
     */
    @OnClick({R.id.tv_nickname, R.id.rl_sex, R.id.rl_location, R.id.btn_enter})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_nickname:
                presenter.onClickName();
                break;
            case R.id.rl_sex:
                presenter.onClickSex();
                break;
            case R.id.rl_location:
                presenter.onClickLocation();
                break;
            case R.id.btn_enter:
                presenter.onClickBtn();
                break;

        }

    }

    @Override
    protected PerfectUserInfoActivityPresenter createPresenter() {
        return new PerfectUserInfoActivityPresenter(this);
    }

    @Override
    public void showSexPopWindow(ActionSheetDialog.OnSheetItemClickListener mOnSheetItemClickListener) {
        // The flags tell the sheet which item to mark as current. With an unknown sex, neither
        // matches and both are false.
        boolean maleFlag;
        boolean femaleFlag;
        maleFlag = mSexText.equals(getString(R.string.sex_male));
        femaleFlag = mSexText.equals(getString(R.string.sex_female));
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.sex_male), ActionSheetDialog.SheetItemColor.Black,
                        R.mipmap.signin_male, maleFlag, mOnSheetItemClickListener)
                .addSheetItem(getString(R.string.sex_female), ActionSheetDialog.SheetItemColor.Black,
                        R.mipmap.signin_female, femaleFlag, mOnSheetItemClickListener)
                .show();


    }

    @Override
    public void setUserName(String name) {
        // An empty name is ignored, so the text already shown is kept.
        if (!TextUtils.isEmpty(name))
            tvNickname.setText(name);
    }

    @Override
    public void setSex(int sex) {
        // Starts from the unknown string. For any value other than male or female, the text is
        // cleared and that string becomes the hint, so mSexText matches neither sheet option.
        mSexText = getString(R.string.sex_unknown);
        switch (sex) {
            case PerfectUserInfoActivityContract.SEX_MALE:
                mSexText = getString(R.string.sex_male);
                tvSexInfo.setText(mSexText);
                break;
            case PerfectUserInfoActivityContract.SEX_FEMALE:
                mSexText = getString(R.string.sex_female);
                tvSexInfo.setText(mSexText);

                break;
            default:
                tvSexInfo.setText("");
                tvSexInfo.setHint(mSexText);

                break;
        }

    }

    @Override
    public void setLocation(String location) {
        tvLocationInfo.setText(location);
    }

    @Override
    public void setBtnEnterEnabled(boolean isEnabled) {
        // The background switches between green and gray, and setEnabled, not just the look,
        // blocks clicks while disabled.
        if (isEnabled)
            mBtnEnter.setBackgroundResource(R.drawable.shape_bg_green_corner_10dp);
        else
            mBtnEnter.setBackgroundResource(R.drawable.shape_bg_gray_corner_10dp);
        mBtnEnter.setEnabled(isEnabled);
    }

    /**
     * Returns whatever the nickname view currently shows: a value from setUserName, the profile
     * nickname or the login-username fallback.
     */
    @Override
    public String getUserName() {
        return tvNickname.getText().toString();
    }

    @Override
    public String getLocation() {
        return tvLocationInfo.getText().toString();
    }


}
