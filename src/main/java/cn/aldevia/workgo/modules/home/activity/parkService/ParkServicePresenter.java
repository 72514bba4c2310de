/*
 * Loads the data for the park-service editing screen and saves the user's choices back to the
 * server. A load first fetches every service group of the current park. Only when that returns a
 * non-empty list does it request the user's common services, so the loading dialog opened by the
 * first request is closed by the second. Both results go to the EditParkServiceActivity view,
 * which is then set to its viewing or editing layout. Saving sends the chosen service ids, posts
 * an EventBus event so other screens refresh, and closes the screen.
 */
package cn.aldevia.workgo.modules.home.activity.parkService;

import android.util.Log;
import android.view.View;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseRefreshActivityPresenter;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.eventbus.ScanIbeaconEvent;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.ErrorView;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParkServicePresenter extends BaseRefreshActivityPresenter<EditParkServiceActivity> {
    /**
     * refreshAll resets pageFrom to 1 and loadMore does nothing, so only the first page of up to
     * 100 groups is requested.
     */
    private int pageFrom = 1;
    private String pageSize = "100";
    /**
     * Both flags start true for the first load. refreshAll clears them and nothing in this class
     * sets them back, so later loads show no dialog and don't replace content with an error view.
     */
    public boolean isShowErrorView = true;
    private boolean isShowLoading = true;       //是否显示加载框
    /**
     * Holds the last common-service list received. The failure path shows it again, so a failed
     * reload keeps the earlier entries, or shows an empty list if none has loaded yet.
     */
    private List<AllServiceBean.ListBean> nomalServicelist = new ArrayList<>();

    public ParkServicePresenter(EditParkServiceActivity view) {
        super(view);
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void refreshAll() {
        isShowErrorView = false;
        isShowLoading = false;
        pageFrom = 1;
        initData();
        // After starting the reload, an event asks subscribers to scan for beacons.
        EventBus.getDefault().post(new ScanIbeaconEvent());
    }


    public void initData() {
        getAllService();

    }

    private void getCommonService() {

        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.e("获取parkId----->", ParkManager.getInstance().getParkId());
        // Called only from getAllService after a non-empty group list, so the all-service data is
        // already on screen when these entries arrive.
        Request.build("/used/often_used/select")
                .setMethod(1)
                .addBodyParams("userId", userInfo.getUserId() + "")
                .addBodyParams("parkId", ParkManager.getInstance().getParkId())
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        LogUtil.e(TAG, "常用服务:" + result.getData().toString());

                        CommonServiceBean commonServiceBean = null;
                        // A JSON syntax error is caught and leaves the bean null. That skips the
                        // list update, but the dialog below still closes.
                        try {
                            Gson gson = new Gson();
                            commonServiceBean = gson.fromJson(result.getData(), CommonServiceBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (commonServiceBean != null && commonServiceBean.list != null) {

                            nomalServicelist = commonServiceBean.list;  //当前界面已经下载了的常用服务列表

                            // One to seven services get a trailing add tile, so 3 services become
                            // 4 entries. An empty list gets none, and 8 entries stay as they are.
                            if (nomalServicelist.size() < 8 && nomalServicelist.size() != 0) {  //8为常用服务最多个数
                                //是否增加空条目（初始状态）
                                AllServiceBean.ListBean addItem = new AllServiceBean.ListBean();
                                addItem.type = 1;
                                nomalServicelist.add(addItem);
                            }

                            // With more than 8 entries only the first 8 are shown. subList is a
                            // view backed by nomalServicelist, so in both branches the screen gets
                            // this field's list, not a copy.
                            if (nomalServicelist.size() > 8) {
                                getView().updateNomalServiceRv(nomalServicelist.subList(0, 8));
                            } else {
                                getView().updateNomalServiceRv(nomalServicelist);
                            }
                            //初始化界面
                            getView().initActivityType(getView().isEdit);
                            getView().finishRefresh();
                            getView().finishLoadMore();
                        }
                        // Runs even when parsing failed, closing the dialog opened by
                        // getAllService and showing the section label.
                        dismissLoading();
                        getView().mLlMyNormalText.setVisibility(View.VISIBLE);

                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        LogUtil.e(TAG, "park_fail:" + msg);
                        //初始化界面
                        getView().initActivityType(getView().isEdit);

                        getView().finishRefresh();
                        getView().finishLoadMore();
                        dismissLoading();
                        getView().mLlMyNormalText.setVisibility(View.VISIBLE);
                        // On failure the layout is set first and then the list held from before is
                        // shown again.
                        getView().updateNomalServiceRv(nomalServicelist);
                    }
                });

    }


    /**
     * 获取服务数据
     */
    private void getAllService() {
        // The dialog stays open across both requests. getCommonService, or the empty and failure
        // branches here, dismiss it.
        if (isShowLoading) {
            showLoading();
        }

        Request.build("/fr/park/services-group")
                .addBodyParams("parkId", ParkManager.getInstance().getParkId())
                .addBodyParams("pageFrom", pageFrom + "")
                .addBodyParams("pageSize", pageSize)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {

                        if (result != null) {

                            getView().hideErroView();
                            getView().mRightBtn.setVisibility(View.VISIBLE);
                            getView().mLeftBtn.setVisibility(View.VISIBLE);
                            Log.e(TAG, result.toString());
                            // The TypeToken lets getSuccessList parse the payload as a list of
                            // AllServiceBean groups.
                            List<AllServiceBean> parkServiceBeans = result.getSuccessList(new TypeToken<List<AllServiceBean>>() {
                            }.getType());
                            if (parkServiceBeans != null && parkServiceBeans.size() != 0) {

                                //显示服务数据
                                getView().updateAllServiceRv(parkServiceBeans);
                                //初始化界面
                                getView().initActivityType(getView().isEdit);
                                // Chained here so common entries load only after the groups are
                                // shown; that request dismisses the dialog.
                                getCommonService();
                            } else {
                                // For an empty group list, when error views are allowed, the empty
                                // view covers the refresh layout and the top edit controls are
                                // hidden.
                                if (isShowErrorView) {
                                    getView().setEmptyErrorIcon(R.mipmap.icon_wait);
                                    getView().setEmptyErrorMsg("");
                                    getView().showErroView(ErrorView.TYPE_EMPTY, getView().mRefreshLayout);
                                    getView().hideTopEdit();
                                }
                                dismissLoading();
                            }
                        } else {
                            if (isShowErrorView) {
                                getView().showErroView(ErrorView.TYPE_FAIL, getView().mRefreshLayout);
                                getView().hideTopEdit();
                            }
                            dismissLoading();
                        }
                        // Both refresh indicators stop on every success outcome, including a null
                        // result.
                        getView().finishRefresh();
                        getView().finishLoadMore();
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        if (isShowErrorView) {
                            // A ConnectException selects the no-network view; any other failure
                            // gets the generic failure view.
                            if (e instanceof ConnectException) {
                                getView().showErroView(ErrorView.TYPE_NO_NETWORK, getView().mRefreshLayout);
                            } else {
                                getView().showErroView(ErrorView.TYPE_FAIL, getView().mRefreshLayout);
                            }
                            getView().hideTopEdit();
                        }
                        getView().finishRefresh();
                        getView().finishLoadMore();
                        dismissLoading();
                    }
                });
    }


    /**
     * 保存常用服务
     */
    public void saveCommonList(List<AllServiceBean.ListBean> commonlist) {
        showLoading();
        // Starting from an empty array means an empty list is saved as the JSON array [].
        int[] serviceIds = new int[0];
        if (commonlist.size() != 0) {
            // Only the last entry is checked: if its service id is 0 it is taken as the add tile
            // and removed from the caller's list in place.
            if (commonlist.get(commonlist.size() - 1).getServiceId() == 0) {
                commonlist.remove(commonlist.size() - 1);
            }
            serviceIds = new int[commonlist.size()];
            for (int i = 0; i < commonlist.size(); i++) {
                serviceIds[i] = commonlist.get(i).getServiceId();
            }
        }
        // Gson writes the ids as a JSON array, so entries with ids 12 and 5 plus the add tile give
        // [12,5].
        String serviceArr = new Gson().toJson(serviceIds);
        Log.e("保存id----->", serviceArr);
        Log.e("保存parkId----->", ParkManager.getInstance().getParkId());
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Request.build("/used/often_used/update")
                .setMethod(1)
                .addBodyParams("userId", userInfo.getUserId() + "")
                .addBodyParams("parkId", ParkManager.getInstance().getParkId())
                .addBodyParams("serviceArr", serviceArr)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        dismissLoading();
                        LogUtil.e(TAG, "保存常用服务" + result.getData().toString());

                        // Screens that listen for this event refresh their park services before
                        // this screen closes.
                        EventBus.getDefault().post(new MainFragmentEvent(MainFragmentEvent.TYPE_REFRESH_PARK_SERVICE));
                        ToastUtil.getInstance().shortToast(getString(R.string.finish_edit));
                        getView().finish();
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        dismissLoading();
                        LogUtil.e(TAG, "保存常用服务:" + msg);
                        // On failure the screen stays open with the user's edits, so saving can be
                        // tried again.
                        ToastUtil.getInstance().longToast(getView(), "保存失败~,请稍后重试");
                    }

                });
    }
}
