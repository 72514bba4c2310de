/*
 * Drives the service detail screen: it works out which service to show, loads its details and the
 * user's favorite status, and handles the scan button and the more menu. The constructor runs both
 * loads at once, and each shows and dismisses its own loading state. The isFavorite flag is shared
 * state: the status load and the add or delete calls set it, and it is read when the menu is built
 * and again when its favorite icon is tapped.
 */
package cn.aldevia.workgo.modules.apply.presenter;

import android.util.Log;
import android.widget.ImageView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.AppDialog;
import cn.aldevia.workgo.common.widget.SwitchView;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.domain.apply.ServiceFavoriteStatus;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.apply.contract.ServiceInfoActivityContract;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;
import cn.aldevia.workgo.modules.scan.ScanActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;

import org.greenrobot.eventbus.EventBus;

public class ServiceInfoActivityPresenter extends BaseActivityPresenter<ServiceInfoActivity> implements ServiceInfoActivityContract.Presenter {

    /**
     * Null until it arrives through the intent or the detail request; while it is null, the more
     * menu does nothing.
     */
    private Service service;
    private long serviceId;
    /**
     * Stays false until the status request succeeds, so before then the menu shows the service as
     * not favorited.
     */
    boolean isFavorite;

    public ServiceInfoActivityPresenter(ServiceInfoActivity activity) {
        super(activity);
        // A passed Service takes priority, and its string id is parsed with Long.parseLong, which
        // throws on a non-numeric id. Without it, the id extra is used, which defaults to 0.
        service = getView().getIntent().getParcelableExtra(ServiceInfoActivity.KEY_DATA);
        if (service != null) {
            serviceId = Long.parseLong(service.getServiceId());
        } else {
            serviceId = getView().getIntent().getLongExtra(ServiceInfoActivity.SERVICE_ID, 0L);
        }
        refresh();
        getServiceFavoriteStatus();
    }

    //获取服务收藏状态
    public void getServiceFavoriteStatus() {
        getView().showLoading();
        LogUtil.d("service id"+ serviceId);
        Request.build("/fr/user/favorite/status")
                .addBodyParams("serviceId", String.valueOf(serviceId))
                .sendRequest(new AbsSingleTypeCallback<ServiceFavoriteStatus>() {
                    @Override
                    public void onSuccess(ServiceFavoriteStatus data) {
                        getView().dismissLoading();
                        // Any status other than 0 counts as favorited.
                        isFavorite = data.getStatus() == 0 ? false : true;

                    }

                    @Override
                    public void onFail(String msg) {
                        getView().dismissLoading();
                        ToastUtil.getInstance().shortToast("获取服务收藏状态失败.");
                    }
                });
    }

    public void refresh() {
        // Only fetches details when none were passed in. On failure the field stays null and
        // nothing is shown.
        if(service == null){
            showLoading();
            Request.build("/fr/service/detail")
                    .addUrlParams("serviceId", String.valueOf(serviceId))
                    .sendRequest(new AbsSingleTypeCallback<Service>() {
                        @Override
                        public void onSuccess(Service data) {
                            dismissLoading();
                            service = data;
                            getView().setInfo(service);
                        }

                        @Override
                        public void onFail(String msg) {
                            dismissLoading();
                        }
                    });
        }else{
            getView().setInfo(service);
        }

    }

    @Override
    public void onClickScan() {
        // Logged-in users must pass the isBlack check before the scanner opens, and a failed check
        // opens nothing. Users who are not logged in go to the login screen instead.
        if (UserManager.getInstance().isLogin()) {
            Request.build("/fr/user/isBlack")
                    .sendRequest(new AbsAutoRequestCallback() {
                        @Override
                        protected void onSuccess(ApiResult result) {
                            ScanActivity.open(getView());
                        }

                        @Override
                        protected void onFail(Exception e, String msg) {
                        }
                    });

        } else {
            LoginActivity.open(getView());
        }
    }

    @Override
    public void showMoreMenu() {
        if (service == null) {
            return;
        }
        // The current isFavorite is passed to draw the initial icon. The listener reads the field
        // again at tap time, so repeated taps switch between add and delete.
        AppDialog.showServiceMore(
                service.getServiceDescript(),
                "",
                service.getServiceName(),
                "",
                getView(),
                null, isFavorite, false, new AppDialog.ServiceFavoriteListener() {
                    @Override
                    public void onFavorite(ImageView favorite) {
                        if (isFavorite) {
                            deleteFavoriteService(favorite);
                        } else {
                            addFavoriteService(favorite);
                        }
                    }
                }, new AppDialog.ServicePushStatusListener() {
                    @Override
                    public void onChange(SwitchView view) {
                    }
                }).show();
    }

    //取消收藏：

    public void deleteFavoriteService(final ImageView favorite) {
        Log.e("取消收藏serviceId-->",""+serviceId);
        Request.build("/fr/user/favorite/delete")
                .addBodyParams("serviceId", String.valueOf(serviceId))
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        isFavorite = false;
                        // The flag and icon change only after the server confirms. The
                        // refresh-park event is then posted so subscribers to that event can
                        // reload.
                        favorite.setImageResource(R.mipmap.home_scan_more_favorite_n);
                        EventBus.getDefault().post(SettingActivity.EVENT_TYPE_REFRESH_PARK);
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        // On failure the flag and icon keep their old state.
                        ToastUtil.getInstance().shortToast("取消服务收藏失败.");
                    }
                });
    }


    //添加收藏：
    public void addFavoriteService(final ImageView favorite) {
        Log.e("添加收藏serviceId-->",""+serviceId);
        Request.build("/fr/user/favorite/add")
                .addBodyParams("serviceId", String.valueOf(serviceId))
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        isFavorite = true;
                        // Works like the delete path: state changes only on success, and then the
                        // same event is posted.
                        favorite.setImageResource(R.mipmap.home_scan_more_favorite_s);
                        EventBus.getDefault().post(SettingActivity.EVENT_TYPE_REFRESH_PARK);

                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        ToastUtil.getInstance().shortToast("添加服务收藏失败.");
                    }
                });
    }

}
