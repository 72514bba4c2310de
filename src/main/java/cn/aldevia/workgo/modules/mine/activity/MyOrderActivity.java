/*
 * Order list screen that sizes the status-bar spacer and wires the toolbar's back arrow to close
 * the screen. It then calls initRefreshLayout, attaches a vertical list with an adapter, shows a
 * loading state and asks the presenter to load data. setData receives the rows and either fills
 * the adapter or replaces the list with a no-orders message and icon. onReloading repeats the same
 * load.
 */
package cn.aldevia.workgo.modules.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.ViewUtils;
import cn.aldevia.workgo.modules.mine.adapter.MyOrderAdapter;
import cn.aldevia.workgo.modules.mine.bean.MyOrderBean;
import cn.aldevia.workgo.modules.mine.presenter.MyOrderPresenter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Desc: 我的订单列表界面
 */
public class MyOrderActivity extends AbsBaseRefreshActivity<MyOrderPresenter> {
    View mStartBarHeight;
    Toolbar mToolBar;
    public SmartRefreshLayout mRefreshLayout;
    RecyclerView mRvMyOrder;

    TextView mTvTitleSmall;
    TextView mTvEmpty;

    /**
     * Created with no initial data in initRecyclerView, and filled only through setData.
     */
    private MyOrderAdapter mAdapter;
    private float mAlphaPersent;
    private int mTotal;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    /**
     * Static entry point, so callers start this screen without building an Intent themselves.
     */
    public static void open(Context context) {
        IntentUtil.startActivity(context, MyOrderActivity.class);
    }

    @Override
    protected MyOrderPresenter createPresenter() {
        return new MyOrderPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        barParams.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(barParams);
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters: initRecyclerView creates mAdapter before initData starts the load, and
        // rows passed to setData go into mAdapter.
        initRefreshLayout();
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        mAdapter = new MyOrderAdapter(this, null);
        mRvMyOrder.setLayoutManager(new LinearLayoutManager(this));
        mRvMyOrder.setAdapter(mAdapter);
    }


    /**
     * Shows the loading indicator first, then starts the presenter's load.
     */
    private void initData() {
        showLoading();
        presenter.initData();
    }

    @Override
    public void onReloading() {
        initData();

    }

    /**
     * Null and an empty list are handled alike: both show the no-orders text and icon. When rows
     * are present, any empty view added earlier is removed, for example after a reload that now
     * returns orders.
     */
    public void setData(List<MyOrderBean.RowsBean> rows) {
        if (rows != null && rows.size() != 0) {
            mAdapter.setData(rows);
            ViewUtils.removeEmptyView(mRvMyOrder, mTvEmpty);
        } else {
            ViewUtils.addEmptyView(mRvMyOrder, mTvEmpty, R.string.fragment_my_indent_no_data, R.mipmap.icon_no_order);
        }
    }

}
