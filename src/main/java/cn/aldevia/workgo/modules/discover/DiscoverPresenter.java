/*
 * Loads the discover screen's data for the user's last park in three chained requests: park
 * details, then grouped services, then favourites. initData starts the chain; each step runs from
 * the previous step's success callback. The presenter keeps the page counter and one shared group
 * list, and the fragment's adapter holds that same list object once refresh has passed it. The
 * list is redrawn only after the favourites request ends, whether it succeeds or fails, and a "my
 * favourites" group is put first. Errors on the first page replace the content with an empty,
 * failed or no-network view, and every path ends the refresh spinner.
 */
package cn.aldevia.workgo.modules.discover;

import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.workgo.base.presenter.BaseRefreshFragmentPresenter;
import cn.aldevia.workgo.common.eventbus.ScanIbeaconEvent;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.widget.ErrorView;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean;
import cn.aldevia.workgo.modules.scan.ScanActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoverPresenter extends BaseRefreshFragmentPresenter<DiscoverFragment> {

    /**
     * One-based page index, sent with the services request; failed or empty later pages step it
     * back so the next load retries the same page.
     */
    private int pageFrom = 1;
    /**
     * Sent as text in the request body; at most 100 service groups are asked for per page.
     */
    private String pageSize = "100";
    private String parkId;
    private boolean isShowErrorView = true;
    /**
     * The single list the screen shows; cleared for page one and filled by the services and
     * favourites callbacks.
     */
    private List<AllServiceBean> mAllServiceBean = new ArrayList<>();

    public DiscoverPresenter(DiscoverFragment fragment) {
        super(fragment);
    }

    @Override
    public void refreshAll() {
        // Resets to page one, then pushes the emptied list so the old groups vanish before the
        // reload finishes.
        pageFrom = 1;
        mAllServiceBean.clear();
        getView().refresh(mAllServiceBean);
        isShowErrorView = false;
        initData();
        // Also posts an event so that beacon scanning runs again along with the data.
        EventBus.getDefault().post(new ScanIbeaconEvent());
    }

    @Override
    public void loadMore() {
        // Advances the page and reloads; results with this page are appended after the existing
        // groups.
        pageFrom++;
        isShowErrorView = false;
        initData();
    }

    public void scan() {
        // Only logged-in users can scan; others are sent to login instead.
        if (UserManager.getInstance().isLogin()) {
            //扫一扫
            ((MyMainActivity) getView().getActivity()).showLoading();
            // The user-status check must succeed before the scan page opens; on failure only the
            // loading dialog is closed and nothing opens.
            Request.build("/fr/user/isBlack").sendRequest(new AbsAutoRequestCallback() {
                @Override
                protected void onSuccess(ApiResult result) {
                    ((MyMainActivity) getView().getActivity()).dismissLoading();
                    ScanActivity.open(getView().getContext());
                }

                @Override
                protected void onFail(Exception e, String msg) {
                    ((MyMainActivity) getView().getActivity()).dismissLoading();
                }
            });
        } else {
            LoginActivity.open(getView().getContext());
        }
    }

    public void initData() {
        //请求本地园区，刷新园区
        initParkInfo();
    }

    /**
     * Needs logged-in user info with a non-empty last park id; without either, it only stops the
     * refresh spinner and the list keeps its current contents.
     */
    private void initParkInfo() {
        // Pull-down refresh is re-enabled at the start of every load.
        getView().mRefreshLayout.setEnableRefresh(true);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            parkId = userInfo.getLastParkId();
            if (!TextUtils.isEmpty(parkId)) {
                Request.build("/fr/park/detail")
                        .setMethod(0)
                        .addUrlParams("parkId", parkId)
                        .sendRequest(new AbsSingleTypeCallback<Park>() {
                            @Override
                            public void onSuccess(Park data) {
                                if (data != null) {
                                    getView().hideErrorView();
                                    //保存园区
                                    ParkManager.getInstance().savePark(data);
                                    // The park is saved and set as the user's current park before
                                    // anything else, so later calls see it.
                                    UserManager.getInstance().setPark(data.getParkId());
                                    //刷新界面
                                    getView().finishRefresh();
                                    getView().refreshParkName(data.getParkName());
                                    // Services are fetched with the id returned by the server, not
                                    // the stored one.
                                    getServiceData(data.getParkId());
                                } else {
                                    //无园区信息
                                    if (pageFrom == 1) {
                                        // An empty detail shows the empty view only on the first
                                        // page; on later pages the existing list stays.
                                        getView().showErroView(ErrorView.TYPE_EMPTY, getView().mLlDiscover);
                                    }
                                    getView().finishRefresh();
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                getView().finishRefresh();
                                if (pageFrom > 1) {
                                    // Steps a later page back first, so a failure on page 2 drops
                                    // pageFrom to 1 and the error view is then shown too.
                                    pageFrom--;
                                }
                                if (pageFrom == 1) {
                                    // The live network check picks the error view: with a
                                    // connection it shows the generic failure view, without one
                                    // the no-network view.
                                    if (getView().hasNetWork()) {
                                        getView().showErroView(ErrorView.TYPE_FAIL, getView().mLlDiscover);
                                    } else {
                                        getView().showErroView(ErrorView.TYPE_NO_NETWORK, getView().mLlDiscover);
                                    }
                                }
                            }
                        });
            } else {
                getView().finishRefresh();
            }
        } else {
            getView().finishRefresh();
        }
    }

    private void getServiceData(String parkId) {
        getView().mRefreshLayout.setEnableRefresh(true);
        Request.build("/fr/park/services-group")
                .addBodyParams("parkId", parkId)
                .addBodyParams("pageFrom", pageFrom + "")
                .addBodyParams("pageSize", pageSize)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        Type type = new TypeToken<List<AllServiceBean>>() {
                        }.getType();
                        List<AllServiceBean> serviceBean = result.getSuccessList(type);
                        // A null or empty result counts as the end of the data, not as an error.
                        if (serviceBean != null && serviceBean.size() != 0) {
                            if (pageFrom == 1) {
                                // Page one replaces the old groups; later pages append to them.
                                mAllServiceBean.clear();
                            }
                            mAllServiceBean.addAll(serviceBean);
                            //我的收藏
                            getFavoriteService();

                            getView().hideErrorView();
                        } else {
                            //刷新最后一页
                            if (pageFrom > 1) {
                                // An empty later page, e.g. page 3, drops the counter back to 2 so
                                // the next load asks for page 3 again.
                                pageFrom--;
                            }
                            if (pageFrom == 1) {
                                // An empty first page clears the list and shows the empty view;
                                // the adapter is not notified here, so its rows update only on the
                                // next refresh.
                                mAllServiceBean.clear();
                                getView().showErroView(ErrorView.TYPE_EMPTY, getView().mLlDiscover);
                            }
                        }

                        getView().finishRefresh();
                        // Both the refresh and the load-more indicators are stopped, whichever of
                        // them started this load.
                        getView().finishLoadMore();

                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        getView().finishRefresh();
                        getView().finishLoadMore();
                        if (pageFrom == 1) {
                            // A ConnectException selects the no-network view; any other failure,
                            // timeouts included, shows the generic failure view.
                            if (e instanceof ConnectException) {
                                //如果是网络状态
                                getView().showErroView(ErrorView.TYPE_NO_NETWORK, getView().mLlDiscover);
                            } else {
                                getView().showErroView(ErrorView.TYPE_FAIL, getView().mLlDiscover);
                            }
                        }
                    }
                });
    }

    /**
     * 我的收藏服务list
     */
    public void getFavoriteService() {
        // Asks for favourites from page 0 with 100 items, independent of the services page
        // counter.
        Request.build("/fr/user/favorite/list")
                .addBodyParams("pageFrom", 0 + "")
                .addBodyParams("pageSize", 100 + "")
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        List<AllServiceBean.ListBean> data = null;
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<AllServiceBean.ListBean>>() {
                            }.getType();
                            // A malformed payload is caught and leaves data null, so no favourites
                            // group is added but the list is still redrawn.
                            data = gson.fromJson(result.getData(), type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        //如果收藏列表不为空
                        if (pageFrom == 1 && data != null && data.size() != 0) {
                            AllServiceBean serviceGroup = new AllServiceBean();
                            serviceGroup.setGroupName("我的收藏");
                            serviceGroup.setList(data);
                            // Index 0 puts the favourites group above every service group.
                            mAllServiceBean.add(0, serviceGroup);
                        }
                        //更新收藏
                        getView().refresh(mAllServiceBean);

                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        // Only logged; the service groups are still shown without favourites.
                        Log.e("我的收藏--->", msg);
                        //收藏获取失败也显示服务列表
                        getView().refresh(mAllServiceBean);
                    }
                });
    }


}
