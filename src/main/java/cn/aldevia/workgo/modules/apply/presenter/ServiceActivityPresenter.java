/*
 * Loads the service list screen in two chained requests: the user's favorites first, then the
 * park's service groups, and each pushes its result into the view. The favorites call starts the
 * group call whether it succeeds or fails, so refresh only has to trigger the first one. Taps on a
 * service are routed by its mode either to a native detail screen or to a web page.
 */
package cn.aldevia.workgo.modules.apply.presenter;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.utils.ContextUtil;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.domain.apply.ServiceGroup;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleListTypeCallback;
import cn.aldevia.workgo.modules.apply.ServiceActivity;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.apply.contract.ServiceActivityContract;
import cn.aldevia.workgo.modules.h5.H5Activity;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivityPresenter extends BaseActivityPresenter<ServiceActivity> implements ServiceActivityContract.Presenter {

    public ServiceActivityPresenter(ServiceActivity activity) {
        super(activity);
    }

    /**
     * Built once as a field, so the park id is read when the presenter is constructed, not on each
     * refresh.
     */
    private Request request = Request.build("/fr/park/services-group")
            .addBodyParams("parkId", ParkManager.getInstance().getParkId())
            .setRequestCallback(new AbsSingleListTypeCallback<List<ServiceGroup>>() {
                @Override
                public void onSuccess(List<ServiceGroup> data) {
                    getView().resetData(data);
                    // Posted on the main handler so the title becomes fully opaque 500 ms after
                    // the groups are handed to the view.
                    ContextUtil.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getView().setTitleAlpha(1.0f);
                        }
                    }, 500);
                }

                @Override
                public void onFail(String msg) {
                    getView().showLoadFail();
                }
            });

    // 先加载收藏列表，结束后再加载服务分组
    private Request favoriteRequest = Request.build("/fr/user/favorite/list")
            .addBodyParams("parkId", ParkManager.getInstance().getParkId())
            .setRequestCallback(new AbsSingleListTypeCallback<List<Service>>() {
                @Override
                public void onSuccess(List<Service> data) {
                    // Favorites are wrapped as one extra group so the view can show them like any
                    // other group, but the group is only passed on when the list is non-empty.
                    ServiceGroup serviceGroup = new ServiceGroup();
                    serviceGroup.setGroupName("我的收藏");
                    serviceGroup.setList(data);
                    List<ServiceGroup> serviceGroupList = new ArrayList<>();
                    serviceGroupList.add(serviceGroup);
                    getView().clearData();
                    if (data != null && data.size() > 0) {
                        getView().resetData(serviceGroupList);
                    }
                    request.sendRequest();
                }

                @Override
                public void onFail(String msg) {
                    // A failed favorites load still goes on to load the service groups, so the
                    // screen is not left without data.
                    request.sendRequest();
                }
            });

    @Override
    public void refresh() {
        favoriteRequest.sendRequest();
    }

    @Override
    public void onClickApply(Service apply) {
        // Null items and modes other than 1 or 2 are ignored. Mode 2 converts the string id with
        // Long.valueOf, which throws on a non-numeric id.
        if (apply != null) {
            if (apply.getServiceMode() == 1) {
                ServiceInfoActivity.open(getContext(), apply);
            } else if (apply.getServiceMode() == 2) {
                H5Activity.open(getContext(), apply.getServiceUrl(), Long.valueOf(apply.getServiceId()), apply.getServiceDescript());
            }
        }
    }
}
