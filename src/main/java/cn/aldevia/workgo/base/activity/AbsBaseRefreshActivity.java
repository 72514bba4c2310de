/*
 * Base activity that connects a SmartRefreshLayout to its presenter. onCreate runs the parent
 * setup first and then wires the layout: a pull-down calls presenter.refreshAll and a pull-up
 * calls presenter.loadMore. The presenter then calls finishRefresh or finishLoadMore to stop the
 * matching indicator; until it does, the spinner keeps showing.
 */
package cn.aldevia.workgo.base.activity;

import android.os.Bundle;

import cn.aldevia.workgo.base.presenter.BaseRefreshActivityPresenter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class AbsBaseRefreshActivity<P extends BaseRefreshActivityPresenter> extends AbsBaseActivity<P>{

    /**
     * Not assigned in this class; it must already be set when initRefreshLayout runs, or every
     * call below throws NullPointerException.
     */
    SmartRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which is the only point before this call where the layout
        // field can have been set.
        initRefreshLayout();
    }

    protected void initRefreshLayout() {
        // With auto load-more off, the library does not trigger loadMore on its own when the list
        // reaches the bottom; only an explicit pull-up does.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.refreshAll();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });
    }

    /**
     * Call after refreshAll's data has arrived, whether or not it succeeded; otherwise the refresh
     * header stays open.
     */
    public void finishRefresh(){
        mRefreshLayout.finishRefresh();
    }

    public void finishLoadMore(){
        mRefreshLayout.finishLoadMore();
    }

    public void setEnableRefresh(boolean enabled){
        mRefreshLayout.setEnableRefresh(enabled);
    }

    /**
     * Turning this off once the last page is loaded stops further loadMore calls.
     */
    public void setEnableLoadMore(boolean enabled){
        mRefreshLayout.setEnableLoadMore(enabled);
    }
}
