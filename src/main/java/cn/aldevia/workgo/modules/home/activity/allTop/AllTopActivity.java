/*
 * Shows a paged list of headline entries under a collapsing app bar, titled with the section name
 * passed in through open. onCreate sizes a status-bar spacer, sets both titles and wires the
 * toolbar's back action. It then sets up the app-bar fade, refresh layout and list, and asks
 * AllTopPresenter for the first page. The presenter calls back into refreshTopRv with its
 * accumulated rows, and onReloading requests again through the same presenter method.
 */
package cn.aldevia.workgo.modules.home.activity.allTop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.StatusBarUtil;
import cn.aldevia.workgo.modules.home.AppBarStateChangeListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class AllTopActivity extends AbsBaseRefreshActivity<AllTopPresenter> {

    TextView mTvTitleBig;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRvAllTop;
    TextView mTvTitleSmall;
    Toolbar mToolBar;
    AppBarLayout mAppBar;
    View mStartBarHeight;
    private AllTopAdapter mAllTopAdapter;
    /**
     * 根据annpBar位移比例设置标题透明度
     */
    private float mAlphaPersent;
    /**
     * 页面总可滑动距离；
     */
    private int mTotal;
    /**
     * topic名称
     */
    private String mSectionName;

    public static void open(Context context, String sectionName) {
        // The section name travels as the "mSectionName" extra, and onCreate reads it back under
        // the same key, so the two keys must match.
        IntentUtil.startActivity(context, new Intent(context, AllTopActivity.class).putExtra("mSectionName", sectionName));
    }
    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_top;
    }

    @Override
    protected AllTopPresenter createPresenter() {
        return new AllTopPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the spacer view to the status bar's height so the content below starts under the
        // status bar; the cast assumes the spacer's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(layoutParams);
        mSectionName = getIntent().getStringExtra("mSectionName");
        mTvTitleBig.setText(mSectionName);
        mTvTitleSmall.setText(mSectionName);
        // Clearing the toolbar's own title leaves the two TextViews as the only visible title.
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.StatusBarLightMode(this);
        initAppBar();
        initRefreshLayout();
        initRecyclerView();
        // The adapter must exist before initData, because the presenter's response ends in
        // refreshTopRv, which calls the adapter.
        initData();
    }

    private void initAppBar() {
        mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {

            }

            @Override
            public void getOffset(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback and cached; it is read again only
                // while the cached value is still 0.
                if (mTotal == 0){
                    mTotal = appBarLayout.getTotalScrollRange();
                }
                // Offsets are 0 or negative, so negating gives the distance scrolled. Example:
                // offset -60 with range 120 gives 0.5, so both titles are half visible; at -120
                // the small title is opaque and the big one hidden.
                mAlphaPersent = (float) (verticalOffset * -1 / (double) mTotal);
                mTvTitleSmall.setAlpha(mAlphaPersent);
                mTvTitleBig.setAlpha(1 - mAlphaPersent);
            }
        });
    }

    private void initRecyclerView() {
        // Starts with a null list, which getItemCount treats as zero rows until refreshTopRv
        // supplies data.
        mAllTopAdapter = new AllTopAdapter(this, null);
        mRvAllTop.setLayoutManager(new LinearLayoutManager(this));
        mRvAllTop.setAdapter(mAllTopAdapter);
    }

    private void initData() {
        presenter.initData();
    }

    public void refreshTopRv(List<AllTopBean.RowsBean> beanList) {
        // The presenter passes its own accumulated list, so the adapter ends up holding the same
        // list object that the presenter appends to.
        mAllTopAdapter.setData(beanList);
    }

    @Override
    public void onReloading() {
        presenter.initData();
    }
}
