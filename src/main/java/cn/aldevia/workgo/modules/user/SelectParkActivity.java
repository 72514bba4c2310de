/*
 * Lets the user pick a park. A list fragment and a search fragment share one container, and the
 * screen swaps between them by hiding and showing rather than replacing. A search switches to the
 * search fragment and posts a SearchParkEvent with the keywords; the cancel text switches back to
 * the list. Leaving by the back key or by the title bar's back icon posts a sticky "login" Event
 * on the default EventBus.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.fragment.AbsBaseFragment;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.eventbus.Event;
import cn.aldevia.workgo.common.eventbus.SearchParkEvent;
import cn.aldevia.workgo.common.list.RefreshAndLoadMoreFragment;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.StatusBarUtil;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.SearchView;
import cn.aldevia.workgo.modules.user.fragment.SearchParkFragment;
import cn.aldevia.workgo.modules.user.fragment.SelectParkFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择园区
 */

public class SelectParkActivity extends AbsBaseActivity {


    /**
     * Static, so it outlives any single instance. The overloads that take a style write it, and
     * the plain open leaves the last value in place.
     */
    public static int openStyle = 0;

    BackTitleBar backTitleBar;
    SearchView searchView;
    TextView tvCancel;
    FrameLayout flContainer;
    private RefreshAndLoadMoreFragment searchParkFragment;
    private AbsBaseFragment currentFragment;
    private RefreshAndLoadMoreFragment selectParkFragment;


    /**
     * Requires context to be a FragmentActivity, or the cast throws. The calling activity finishes
     * after its exit transition.
     */
    public static void open(Context context) {
        IntentUtil.startActivity(context, SelectParkActivity.class);
        ((FragmentActivity) context).supportFinishAfterTransition();
    }

    public static void open(Context context, int style) {
        IntentUtil.startActivity(context, SelectParkActivity.class);
        openStyle = style;
    }

    public static void open(Context context, int style, int requestCode) {
        openStyle = style;
        IntentUtil.startActivityForResult(context, SelectParkActivity.class, requestCode, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_location;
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
        // Setting RESULT_OK first means a caller that used startActivityForResult gets OK on every
        // exit path, back included.
        setResult(RESULT_OK);
        StatusBarUtil.StatusBarLightMode(this);
        if (selectParkFragment == null) {
            selectParkFragment = SelectParkFragment.newInstance();

        }
        switchFragment(null, selectParkFragment);
        searchView.setListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearchListener(String keywords) {
                // The search fragment is built once, with the first keywords. Later searches reuse
                // it, and only the SearchParkEvent posted below carries the new keywords.
                if (searchParkFragment == null) {
                    searchParkFragment = SearchParkFragment.newInstance(keywords);
                }
                switchFragment(currentFragment, searchParkFragment);
                EventBus.getDefault().post(new SearchParkEvent(keywords));
            }

            @Override
            public void onClearKeywords() {

            }

            @Override
            public void onBackPressed() {

            }
        });
        searchView.setFocusChangedListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) tvCancel.setVisibility(View.VISIBLE);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchFragment does nothing when the list is already current, so repeated taps
                // only clear focus and hide the cancel text.
                switchFragment(currentFragment, selectParkFragment);
                searchView.setCustomFocusable(false);
                tvCancel.setVisibility(View.GONE);
            }
        });
        backTitleBar.setOnBackTitleListener(new BackTitleBar.OnBackTitleListener() {
            @Override
            public void onBack(BackTitleBar titleBar, ImageView ivBack) {
                super.onBack(titleBar, ivBack);
                EventBus.getDefault().postSticky(new Event("", "login"));
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the default handling, and sticky, so a subscriber that registers later
        // still gets the latest one.
        EventBus.getDefault().postSticky(new Event("", "login"));
    }

    /**
     * currentFragment tracks the fragment on show, and from must be that fragment; null is for the
     * first display only. With null, to is added unless it is already current. Otherwise from is
     * hidden, and to is added if it was never added or just shown. Example: with the list shown, a
     * search hides the list and adds the search fragment; cancel then hides search and shows the
     * list, which is already added, so no new instance is created.
     */
    public void switchFragment(AbsBaseFragment from, AbsBaseFragment to) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (from == null) {
            if (currentFragment != to) {
                transaction.add(R.id.fl_container, to).commit();
                currentFragment = to;
            }
        } else {
            if (currentFragment != to) {
                currentFragment = to;
                if (!to.isAdded()) {    // 先判断是否被add过
                    transaction.hide(from).add(R.id.fl_container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
                }


            }
        }

    }
}
