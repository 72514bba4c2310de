/*
 * Drives the account-security screen by reusing the register-result view to show the phone number
 * currently bound to the stored user, with a button to change it. The constructor subscribes the
 * presenter to the default EventBus and sets the title text. init fills the view from
 * UserManager's cached user. Any non-empty String posted on the bus later redraws the same line on
 * the main thread. The button sends a request first and opens ChangePhoneActivity only when that
 * request succeeds. detachView unsubscribes so the bus stops delivering events to a detached
 * presenter.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.text.TextUtils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.FormatUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.modules.user.ChangePhoneActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSecurityActivityPresenter extends RegisterSucceedActivityPresenter{

    public AccountSecurityActivityPresenter(RegisterResultActivity view) {
        super(view);
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getView().showTitleBar("改绑手机");
    }

    @Override
    public void init() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // This needs the cached UserInfo to be non-null; otherwise getMobile throws before
        // anything is shown.
        getView().setInfo(R.mipmap.icon_safty_of_account, "已绑定手机号    "+ FormatUtil.formatPhone(userInfo.getMobile()), "更换手机号");
    }


    /**
     * This receives every String posted on the default bus, not only phone numbers. Empty strings
     * are skipped so the shown number is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePhoneEvent(String phone) { //手机号更换后刷新显示
        if (!TextUtils.isEmpty(phone)) {
            getView().setInfo(R.mipmap.icon_safty_of_account, "已绑定手机号    "+ FormatUtil.formatPhone(phone), "更换手机号");
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClickBtn() {
        // ChangePhoneActivity opens only on success. On failure the message is just logged and the
        // user stays on this screen.
        Request.build("/fr/user/isBlack")
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        ChangePhoneActivity.open(getView());
                    }
                    @Override
                    protected void onFail(Exception e, String msg) {
                        LogUtil.d(msg);
                    }

                });
    }
}
