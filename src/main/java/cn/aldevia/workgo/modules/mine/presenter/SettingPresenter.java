/*
 * Handles three settings actions. It fetches the privacy protocol URL and opens it in a web page.
 * It checks the user with a server call before opening park selection. It confirms logout before
 * finishing every tracked activity and opening login. Only the protocol fetch shows a loading
 * indicator.
 */
package cn.aldevia.workgo.modules.mine.presenter;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.AppDialog;
import cn.aldevia.workgo.domain.ProtocolInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;

/**
 * 设置: 隐私协议, 切换园区, 退出登录
 */
public class SettingPresenter extends BaseActivityPresenter<SettingActivity> {

    public SettingPresenter(SettingActivity activity) {
        super(activity);
    }

    public void getProtocol() {
        showLoading();
        Request.build("/fr/config/protocol")
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsSingleTypeCallback<ProtocolInfo>() {
                    @Override
                    public void onSuccess(ProtocolInfo data) {
                        dismissLoading();
                        // The returned URL goes straight to the web page; data is not checked for
                        // null here.
                        H5Activity.open(getView(), data.getUrl());
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                        ToastUtil.getInstance().shortToast(msg);
                    }
                });
    }

    public void onClickLocation() {
        // The reply body is unused. The park picker opens only when this call succeeds, with
        // SettingActivity's change-park request code, and a failure does nothing here.
        Request.build("/fr/user/isBlack")
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        SelectParkActivity.open(getView(), 0, SettingActivity.REQUEST_CODE_CHANGE_PARK);
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                    }
                });
    }

    public void onClickLoginOut() {
        // The left button is cancel and does nothing. Only the right, confirm, button logs out.
        AppDialog.textDoubleButton(getView(), getString(R.string.ensure_quit_account),
                getString(R.string.cancel), getString(R.string.ensure), new AppDialog.DoubleButtonOnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // Finishes each activity in the app instance's list by index, then starts
                        // login from the settings activity, which is itself among those finishing.
                        for (int i = 0; i < MyApp.getInstance().getAllActivity().size(); i++) {
                            MyApp.getInstance().getAllActivity().get(i).finish();
                        }
                        LoginActivity.openFromLoginOut(getView());
                    }
                }).show();
    }
}
