/*
 * Shows the park's services grouped under headings, with a collapsing app bar that cross-fades
 * between a large and a small title as it scrolls. onCreate sizes the status-bar spacer, installs
 * the toolbar, wires the app bar, list and refresh layout, and then asks the presenter for the
 * first page. The presenter calls back into refresh with its accumulated group list, which is
 * handed straight to the adapter. onReloading, used to retry, repeats the same presenter request.
 */
package cn.aldevia.workgo.modules.home.activity.allService;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.StatusBarUtil;
import cn.aldevia.workgo.modules.home.AppBarStateChangeListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class AllServiceActivity extends AbsBaseRefreshActivity<AllServicePresenter> {

    /**
     * Bound views below are filled in by the companion binding class from the ids in each
     * annotation.
     */
    @BindView(R.id.rv_all_service)
    RecyclerView mRvAllService;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private AllServiceAdapter mAdapter;
    /**
     * Total scroll range of the app bar, cached on the first offset callback and kept afterwards;
     * zero means not read yet.
     */
    private int mTotal;
    @BindView(R.id.tv_title_small)
    TextView mTvTitleSmall;
    /**
     * Fraction the app bar has collapsed, from 0 when expanded to 1 when fully collapsed.
     */
    private float mAlphaPersent;
    @BindView(R.id.top_toolbar)
    Toolbar mToolBar;
    @BindView(R.id.appBar)
    AppBarLayout mAppBar;
    @BindView(R.id.tv_title_big)
    TextView mTvTitleBig;
    @BindView(R.id.start_bar_height)
    View mStartBarHeight;

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_service;
    }

    /**
     * Entry point for other screens; no extras are passed, so the screen depends only on the
     * presenter's request.
     */
    public static void open(Context context) {
        IntentUtil.startActivity(context, AllServiceActivity.class);
    }

    @Override
    protected AllServicePresenter createPresenter() {
        return new AllServicePresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏高度
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        layoutParam.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(layoutParam);

        // An empty title keeps the action bar from drawing its own, since the two title TextViews
        // handle the title.
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        //点击返回键，关闭当前的Activity页面
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置黑色icon
        StatusBarUtil.StatusBarLightMode(this);
        // The view fields are read only after super.onCreate has run, and the first request is
        // sent last, once the adapter exists to receive its results.
        initAppBar();
        initRecyclerView();
        initRefreshLayout();
        setEnableLoadMore(false);
        initData();
    }

    private void initAppBar() {
        mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
            }

            @Override
            public void getOffset(AppBarLayout appBarLayout, int offset) {
                // The range is read lazily here rather than in onCreate and then kept.
                if (mTotal == 0) {
                    mTotal = appBarLayout.getTotalScrollRange();
                }
                // Offset is zero or negative as the bar collapses, so it is negated; with a range
                // of 300 and an offset of -150 the fraction is 0.5, giving both titles alpha 0.5,
                // while offset 0 shows only the big title.
                mAlphaPersent = (float) (offset * -1 / (double) mTotal);
                mTvTitleSmall.setAlpha(mAlphaPersent);
                mTvTitleBig.setAlpha(1 - mAlphaPersent);
            }
        });
    }

    private void initRecyclerView() {
        // Starts with no data, which the adapter treats as zero groups until refresh supplies a
        // list.
        mAdapter = new AllServiceAdapter(this, null);
        mRvAllService.setLayoutManager(new LinearLayoutManager(this));
        mRvAllService.setAdapter(mAdapter);
    }

    private void initData() {
        presenter.initData();
    }

    /**
     * Receives the presenter's own list object, so the adapter keeps a reference to that same list
     * rather than a copy.
     */
    public void refresh(List<AllServiceBean> allServiceBean) {
        mAdapter.setData(allServiceBean);
    }

    @Override
    public void onReloading() {
        presenter.initData();
    }
}
