/*
 * Drives the personal-center screen for MineFragment by choosing which user info to show, checking
 * login before each go method and scan, and loading the user's last park. The constructor shows
 * the cached profile, or a placeholder when logged out, at once and then refreshes it from the
 * server, saving the reply before redrawing. updataUi repeats the cached part without a network
 * call. Account change and scanning first query the server and continue only when that request
 * succeeds. parkId is the presenter's only state and is refreshed from the cached profile whenever
 * initParkInfo finds one.
 */
package cn.aldevia.workgo.modules.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.aldevia.workgo.base.presenter.BaseFragmentPresenter;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.mine.activity.ChangePwdActivity;
import cn.aldevia.workgo.modules.mine.activity.MyOrderActivity;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;
import cn.aldevia.workgo.modules.scan.ScanActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.PersonalInfoActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;

public class MinePresenter extends BaseFragmentPresenter<MineFragment> implements MineActivityContract.Presenter {

    private String parkId;

    public MinePresenter(MineFragment fragment) {
        super(fragment);
        // When logged out, a bare UserInfo carrying only a placeholder nickname is shown, so the
        // fragment prints that text instead of a username.
        if (!UserManager.getInstance().isLogin()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setNickName("未登录");
            getView().setUserInfo(userInfo);
        } else {
            // The cached profile is shown first so the screen is not blank while the detail
            // request is in flight; the reply then replaces it.
            if (UserManager.getInstance().getUserInfo() != null) {
                getView().setUserInfo(UserManager.getInstance().getUserInfo());
            }
            //刷新个人信息
            Request.build("/fr/user/detail").sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    // Saving before redrawing keeps the cache in step, so a later updataUi shows
                    // the refreshed profile; a failed refresh leaves the cached display untouched.
                    UserManager.getInstance().save(data);
                    getView().setUserInfo(data);
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }


    }

    /**
     * Each go method follows the same rule: a logged-out user is sent to login instead of the
     * target screen.
     */
    @Override
    public void goPersonal() {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.open(getView().getContext());
        } else {
            PersonalInfoActivity.open(getContext());
        }
    }

    @Override
    public void goMyOrder() {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.open(getView().getContext());
        } else {
            MyOrderActivity.open(getContext());
        }
    }

    @Override
    public void goAccount() {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.open(getView().getContext());
        } else {
            // The account screen opens only when the /fr/user/isBlack request succeeds; on failure
            // the user stays on this screen.
            Request.build("/fr/user/isBlack").sendRequest(new AbsAutoRequestCallback() {
                @Override
                protected void onSuccess(ApiResult result) {
                    RegisterResultActivity.openAccountSecurity(getContext());
                }

                @Override
                protected void onFail(Exception e, String msg) {
                }
            });
        }
    }

    @Override
    public void goPwd() {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.open(getView().getContext());
        } else {
            IntentUtil.startActivity(getContext(), ChangePwdActivity.class);
        }
    }

    @Override
    public void goSetup() {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.open(getView().getContext());
        } else {
            SettingActivity.open(getView().getContext());
        }
    }

    /**
     * Builds a tel URI and starts ACTION_CALL, which places the call directly instead of opening
     * the dialer; Android requires the CALL_PHONE permission for this, and no login check applies.
     */
    @Override
    public void callPhone() {
        String callNumber = "000-12345678";

        Uri uri = Uri.parse("tel:" + callNumber);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(uri);

        getContext().startActivity(intent);

    }

    /**
     * Same display logic as the constructor but without the server refresh; the fragment calls it
     * from onResume.
     */
    public void updataUi() {
        if (!UserManager.getInstance().isLogin()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setNickName("未登录");
            getView().setUserInfo(userInfo);
        } else {
            if (UserManager.getInstance().getUserInfo() != null) {
                getView().setUserInfo(UserManager.getInstance().getUserInfo());
            }
        }

    }

    public void scan() {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.open(getView().getContext());
        } else {
            ((MyMainActivity) getView().getActivity()).showLoading();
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
        }
    }

    public void initData() {

        initParkInfo();
    }

    //更新用户默认园区信息
    private void initParkInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // parkId is updated only when a profile is cached, and the request is sent only when that
        // last park id is non-empty.
        if (userInfo != null && !TextUtils.isEmpty(parkId = userInfo.getLastParkId())) {
            Request.build("/fr/park/detail").setMethod(0)
                    .addUrlParams("parkId", parkId)
                    .sendRequest(new AbsSingleTypeCallback<Park>() {
                        @Override
                        public void onSuccess(Park park) {
                            // A null park in a successful reply changes nothing; otherwise the
                            // error view is hidden, the park is saved and set as the user's
                            // current park, and its name is pushed to the fragment, while a failed
                            // request leaves the shown name as it was.
                            if (park != null) {
                                getView().hideErrorView();
                                ParkManager.getInstance().savePark(park);

                                UserManager.getInstance().setPark(park.getParkId());
                                getView().refreshParkName(park.getParkName());
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
        }

    }
}
