/*
 * Adds pull-to-refresh and load-more to the base fragment. After the base onCreateView has bound
 * mRefreshLayout and created the presenter, a pull-down calls presenter.refreshAll and a pull-up
 * calls presenter.loadMore. Callers end each spinner with finishRefresh or finishLoadMore and can
 * turn either gesture off.
 */
package cn.aldevia.workgo.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.aldevia.workgo.base.presenter.BaseRefreshFragmentPresenter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class AbsBaseRefreshFragment<P extends BaseRefreshFragmentPresenter> extends AbsBaseFragment<P> {

    /**
     * Has package access so that the generated binder in this package can assign it. It is set
     * during super.onCreateView and cleared on unbind.
     */
    SmartRefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must run after super.onCreateView, which binds mRefreshLayout and creates the presenter
        // that the listeners use.
        initRefreshLayout();
        return view;
    }

    protected void initRefreshLayout() {
        // Load-more then starts only from the user's pull-up, not on its own when the list reaches
        // its end.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Runs on each pull-down, and the spinner keeps going until finishRefresh is
                // called.
                presenter.refreshAll();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Runs on each pull-up, and the footer keeps loading until finishLoadMore is
                // called.
                presenter.loadMore();
            }
        });
    }

    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }

    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    public void setEnableRefresh(boolean enabled) {
        mRefreshLayout.setEnableRefresh(enabled);
    }

    public void setEnableLoadMore(boolean enabled) {
        mRefreshLayout.setEnableLoadMore(enabled);
    }
}
