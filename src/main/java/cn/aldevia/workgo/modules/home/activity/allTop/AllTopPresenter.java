/*
 * Fetches headline rows one page of ten at a time and feeds the growing list to AllTopActivity.
 * initData posts the current page number; loadMore advances the page, and refreshAll resets to
 * page 1 with an empty list before calling it. Successful pages are appended to one shared list.
 * Empty or failed responses step the page number back and may show an error view inside the
 * activity's refresh layout. Every response path stops both the refresh and the load-more
 * indicators.
 */
package cn.aldevia.workgo.modules.home.activity.allTop;

import cn.aldevia.workgo.base.presenter.BaseRefreshActivityPresenter;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.widget.ErrorView;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;

import com.google.gson.Gson;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class AllTopPresenter extends BaseRefreshActivityPresenter<AllTopActivity> {

    /**
     * 1-based page number sent as pageFrom.
     */
    private int currentPage = 1;
    private final String pageSize = "10";
    /**
     * Starts true, so only the first load can show an error view; loadMore and refreshAll set it
     * to false and nothing sets it back.
     */
    private boolean isShowErrorView = true;
    private boolean isLoadSuccess;
    /**
     * All rows loaded so far; the activity's adapter receives this same list object.
     */
    private List<AllTopBean.RowsBean> mBeanList = new ArrayList<>();

    public AllTopPresenter(AllTopActivity activity) {
        super(activity);
    }

    public void initData() {
        Request.build("/fr/content-headline/list").setMethod(1)
                .addBodyParams("parkId", ParkManager.getInstance().getParkId())
                .addBodyParams("pageSize", pageSize)
                .addBodyParams("pageFrom",currentPage+"")
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        if (result !=null && result.getData() != null) {
                            LogUtil.e(TAG,"topList:"+result.getData().toString());
                            Gson gson = new Gson();
                            AllTopBean allTopBean = gson.fromJson(result.getData(), AllTopBean.class);
                            List<AllTopBean.RowsBean> rows = allTopBean.getRows();
                            if (rows.size()>0) {
                                getView().hideErroView();
                                // Rows are appended, not replaced, so a later page adds below the
                                // earlier ones.
                                mBeanList.addAll(rows);
                                getView().refreshTopRv(mBeanList);
                            }else {
                                // Rolls back the page that came back empty so the next loadMore
                                // asks for it again; the page never goes below 1.
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                if (isShowErrorView){
                                    getView().showErroView(ErrorView.TYPE_EMPTY, getView().mRefreshLayout);
                                }
                            }
                            getView().finishLoadMore();
                            getView().finishRefresh();
                            isLoadSuccess = true;
                        } else {
                            getView().finishLoadMore();
                            getView().finishRefresh();
                        }
                    }

                    @Override
                    protected void onFail(Exception exception, String message) {
                        isLoadSuccess = false;
                        // Example: after loadMore moves to page 3 and the request fails, the page
                        // returns to 2, so the next loadMore tries page 3 again.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        getView().finishLoadMore();
                        getView().finishRefresh();
                        LogUtil.e(TAG,"top_list:"+message);
                        if (isShowErrorView) {
                            // A ConnectException is shown as no network; any other failure is
                            // shown as a general load failure.
                            if (exception instanceof ConnectException) {
                                getView().showErroView(ErrorView.TYPE_NO_NETWORK, getView().mRefreshLayout);
                            } else {
                                getView().showErroView(ErrorView.TYPE_FAIL, getView().mRefreshLayout);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        currentPage++;
        isShowErrorView = false;
        initData();
    }

    @Override
    public void refreshAll() {
        currentPage = 1;
        // The empty list is pushed to the view at once so old rows disappear before the new page
        // arrives.
        mBeanList.clear();
        getView().refreshTopRv(mBeanList);
        isShowErrorView = false;
        initData();
    }
}
