/*
 * Loads service groups for the current park page by page and feeds the running total to the
 * activity. Each successful page is appended to one shared list, which is then passed to the view
 * again. refreshAll resets the page to 1 and empties that list before requesting again, while
 * loadMore moves to the next page. On an empty page or a failure the page number is rolled back so
 * that the next request asks for the same page again.
 */
package cn.aldevia.workgo.modules.home.activity.allService;

import cn.aldevia.workgo.base.presenter.BaseRefreshActivityPresenter;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.widget.ErrorView;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;

import com.google.gson.reflect.TypeToken;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class AllServicePresenter extends BaseRefreshActivityPresenter<AllServiceActivity> {
    /**
     * One-based page index sent to the server.
     */
    private int pageFrom = 1;
    private String pageSize = "10";
    /**
     * Accumulated groups across pages; the adapter holds this same list object after the first
     * refresh.
     */
    private List<AllServiceBean> mAllServiceBean = new ArrayList<>();

    public AllServicePresenter(AllServiceActivity activity) {
        super(activity);
    }

    @Override
    public void refreshAll() {
        pageFrom = 1;
        // Clearing and pushing the empty list first blanks the screen before the new first page
        // arrives.
        mAllServiceBean.clear();
        getView().refresh(mAllServiceBean);
        initData();
    }

    @Override
    public void loadMore() {
        // Advances before the request; the callbacks roll back if that page is empty or fails.
        pageFrom++;
        initData();
    }

    public void initData() {
        Request.build("/fr/park/services-group")
                .addBodyParams("parkId", ParkManager.getInstance().getParkId())
                .addBodyParams("pageFrom", "" + pageFrom)
                .addBodyParams("pageSize", pageSize)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        final List<AllServiceBean> serviceBean = result.getSuccessList(new TypeToken<List<AllServiceBean>>() {
                        }.getType());
                        // An empty or missing page adds nothing; going past the last page restores
                        // the previous page number.
                        if (serviceBean == null || serviceBean.size() == 0) {
                            if (pageFrom > 1) {
                                pageFrom--;
                            }
                            // Checked after the rollback, so it runs for an empty first page and
                            // also when an empty page 2 has just rolled back to 1.
                            if (pageFrom == 1) {
                                getView().showErroView(ErrorView.TYPE_EMPTY, getView().mRefreshLayout);
                            }
                        } else {
                            mAllServiceBean.addAll(serviceBean);
                            getView().hideErroView();
                        }
                        // Both refresh and load-more indicators are stopped whichever one started
                        // the request.
                        getView().finishRefresh();
                        getView().finishLoadMore();
                        getView().refresh(mAllServiceBean);
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        if (pageFrom > 1) {
                            pageFrom--;
                        }
                        getView().finishRefresh();
                        getView().finishLoadMore();
                        // A ConnectException selects the no-network view; every other failure
                        // selects the generic failure view.
                        if (e instanceof ConnectException) {
                            getView().showErroView(ErrorView.TYPE_NO_NETWORK, getView().mRefreshLayout);
                        } else {
                            getView().showErroView(ErrorView.TYPE_FAIL, getView().mRefreshLayout);
                        }
                    }
                });
    }
}
