/*
 * Loads payment records 10 per page and keeps them in one growing list. A refresh restarts at page
 * 1, and load-more requests the page after the last one loaded. Every reply ends both the refresh
 * and load-more indicators, and a successful reply passes the whole accumulated list to the view.
 */
package cn.aldevia.workgo.modules.mine.presenter;

import cn.aldevia.workgo.base.presenter.BaseRefreshActivityPresenter;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.mine.activity.MyOrderActivity;
import cn.aldevia.workgo.modules.mine.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录: 分页加载
 */
public class MyOrderPresenter extends BaseRefreshActivityPresenter<MyOrderActivity> {

    private static final int PAGE_SIZE = 10;

    /**
     * The last page that loaded successfully. It changes only on success, so a failed loadMore
     * asks for the same page again next time.
     */
    private int mPage = 1;
    private List<MyOrderBean.RowsBean> mRows = new ArrayList<>();

    public MyOrderPresenter(MyOrderActivity activity) {
        super(activity);
    }

    public void initData() {
        refreshAll();
    }

    @Override
    public void refreshAll() {
        requestPage(1);
    }

    @Override
    public void loadMore() {
        requestPage(mPage + 1);
    }

    private void requestPage(final int page) {
        Request.build("/pay/order/list")
                .addBodyParams("pageFrom", String.valueOf(page))
                .addBodyParams("pageSize", String.valueOf(PAGE_SIZE))
                .sendRequest(new AbsSingleTypeCallback<MyOrderBean>() {
                    @Override
                    public void onSuccess(MyOrderBean data) {
                        dismissLoading();
                        getView().finishRefresh();
                        getView().finishLoadMore();
                        // A refresh replaces the rows and other pages append. The clear happens
                        // only on success, so a failed refresh keeps the old rows on screen.
                        if (page == 1) {
                            mRows.clear();
                        }
                        mPage = page;
                        List<MyOrderBean.RowsBean> rows = data.getRows();
                        if (rows != null) {
                            mRows.addAll(rows);
                        }
                        // Only a full page leaves load-more on. 10 rows keeps it enabled, while 7
                        // rows or a null list turns it off. If exactly 10 records exist in total,
                        // one more request returns an empty page and then disables it.
                        getView().setEnableLoadMore(rows != null && rows.size() == PAGE_SIZE);
                        // The same list object is passed every time; the view receives it by
                        // reference.
                        getView().setData(mRows);
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                        getView().finishRefresh();
                        getView().finishLoadMore();
                    }
                });
    }
}
