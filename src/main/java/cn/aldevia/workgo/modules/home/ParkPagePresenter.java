/*
 * Loads the service list for one ParkPageFragment tab. initData takes the user's last park, saves
 * the park detail, then requests the park's services for the recommended tab or the user's common
 * services for the other tab. Each result is capped at eight entries before refreshRv, and every
 * refresh is followed by setViewpagerHeight. The last loaded lists are kept in fields and shown
 * again when a later request fails.
 */
package cn.aldevia.workgo.modules.home;

import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.workgo.base.presenter.BaseFragmentPresenter;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.home.bean.ParkServiceBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ParkPagePresenter extends BaseFragmentPresenter<ParkPageFragment> {
    private Request rqParkDetail;
    private String parkId;
    private Request rqParkService;
    private Request rqCommenService;
    /**
     * Full park service list from the last successful response, empty at first; failures show it
     * again.
     */
    private List<Service> parkApplyList = new ArrayList<>();
    /**
     * Common services from the last response, including any appended add entry.
     */
    private List<Service> commonList = new ArrayList<>();
    private String TAG = getClass().toString();

    public ParkPagePresenter(ParkPageFragment view) {
        super(view);
    }

    public void initData() {
        initParkInfo();
    }


    private void initParkInfo() {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // No request is made when there is no user or no last park id, so the tab keeps its
        // current content.
        if (userInfo != null && !TextUtils.isEmpty(parkId = userInfo.getLastParkId())) {
            rqParkDetail = Request.build("/fr/park/detail")
                    .setMethod(0)
                    .addUrlParams("parkId", parkId)
                    .sendRequest(new AbsSingleTypeCallback<Park>() {
                        @Override
                        public void onSuccess(Park data) {
                            // A null park body stops here without refreshing the grid.
                            if (data != null) {
                                ParkManager.getInstance().savePark(data);
                                UserManager.getInstance().setPark(data.getParkId());
                                // The fragment's type decides which list is loaded for the same
                                // park.
                                if (getView().type.equals(HomeFragment.TYPE_RECOMMEN)) {
                                    initParkService(parkId);
                                } else {
                                    initCommenParkData(parkId);
                                }
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Shows this tab's cached list, empty on first load, so the grid and
                            // pager height are still updated after the failure.
                            getView().refreshRv(getView().type.equals(HomeFragment.TYPE_RECOMMEN) ? parkApplyList : commonList);
                            getView().setViewpagerHeight();
                        }
                    });
        }
    }

    public void initParkService(String parkId) {
        rqParkService = Request.build("/fr/park/services")
                .setMethod(1)
                .addBodyParams("parkId", parkId)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        // The whole list is stored; only the view gets the cap.
                        parkApplyList = result.getSuccessList(new TypeToken<List<Service>>() {
                        }.getType());
                        // subList(0, 8) gives the first eight entries of the stored list; for
                        // example, 12 services show positions 0 to 7.
                        if (parkApplyList.size() > 8) {//如果大于8，只截取前8个
                            getView().refreshRv(parkApplyList.subList(0, 8));
                        } else {
                            getView().refreshRv(parkApplyList);
                        }
                        getView().setViewpagerHeight();
                    }

                    @Override
                    protected void onFail(Exception throwable, String msg) {
                        LogUtil.e(TAG, "park_fail:");
                        getView().refreshRv(parkApplyList);
                        getView().setViewpagerHeight();
                    }
                });
    }

    private void initCommenParkData(String parkId) {
        // Read again here and used without a null check; initParkInfo checked it before this
        // request was started.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.e("获取parkId----->", ParkManager.getInstance().getParkId());
        rqCommenService = Request.build("/used/often_used/select")
                .setMethod(1)
                .addBodyParams("userId", userInfo.getUserId() + "")
                .addBodyParams("parkId", parkId)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        LogUtil.e(TAG, "常用服务:" + result.getData().toString());
                        Gson gson = new Gson();
                        ParkServiceBean parkServiceBean = gson.fromJson(result.getData(), ParkServiceBean.class);
                        // The fetched list replaces the cached one, so the add entry below is
                        // appended to the cached list too.
                        commonList = parkServiceBean.list;
                        // Appending keeps the total at eight or fewer: 3 services become 4 items
                        // and 7 become 8. An empty list stays empty, and 8 or more get no add
                        // entry.
                        if (commonList.size() < 8) {
                            if (commonList.size() != 0) {//如果小于8，判断不为0，则添加一个空的在原来的数据源中
                                //设置type为  1，让菜单出现"+"号 添加园区常用服务
                                Service bean = new Service();
                                bean.type=1;
                                commonList.add(bean);
                            }
                        }
                        // Only lists that arrived with more than eight entries reach this branch;
                        // for example, 10 show the first 8 and no add entry.
                        if (commonList.size() > 8) {//如果大于8，只截取前8个
                            getView().refreshRv(commonList.subList(0, 8));
                        } else {
                            getView().refreshRv(commonList);
                        }
                        getView().setViewpagerHeight();
                    }

                    @Override
                    protected void onFail(Exception throwable, String msg) {
                        LogUtil.e(TAG, "park_fail:" + msg);
                        // Shows the previous common list again, add entry included.
                        getView().refreshRv(commonList);
                        getView().setViewpagerHeight();
                    }
                });
    }
}
