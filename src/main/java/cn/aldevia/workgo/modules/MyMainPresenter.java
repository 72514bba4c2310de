/*
 * Drives the main screen's startup chain: it confirms a logged-in user, shows the protocol
 * agreement unless this user already accepted it, and prompts about disabled notifications unless
 * a stored flag says not to. It then asks the server for a newer app version and shows the
 * activity's update dialog. Each step calls the next from its own callback, and update later uses
 * the download URL saved by the version check. Acceptance is kept in shared preferences under the
 * user id string.
 */
package cn.aldevia.workgo.modules;

import android.content.Intent;
import android.text.TextUtils;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.service.BleScanService;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.ContextUtil;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.common.widget.NotificationTipsDialog;
import cn.aldevia.workgo.common.widget.ProtocolDialog;
import cn.aldevia.workgo.domain.ProtocolInfo;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.mine.bean.VersionInfoBean;
import cn.aldevia.workgo.modules.user.LoginActivity;

import com.google.gson.Gson;

public class MyMainPresenter extends BaseActivityPresenter<MyMainActivity> {
    private MyMainActivity activity;
    /**
     * Set only when the server reports a different version; it stays null until then, and update
     * passes it on as it is.
     */
    private String mPath;

    public MyMainPresenter(MyMainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Missing user info sends the user to login and stops the chain. A stored true for the user id
     * skips the request. A null body returns before setNotice, so neither the notice prompt nor
     * the version check runs in that case, while a failure still continues to setNotice.
     */
    public void getProtocolInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LoginActivity.open(activity);
            return;
        }
        final String userId = String.valueOf(userInfo.getUserId());
        boolean isProtocol = SharedPreferencesUtil.queryBooleanValue(userId);
        if (isProtocol) {
            setNotice();
            return;
        }
        Request
                .build("/fr/config/protocol")
                .addBodyParams("parkId", String.valueOf(-1))
                .sendRequest(new AbsSingleTypeCallback<ProtocolInfo>() {
                    @Override
                    public void onSuccess(ProtocolInfo data) {
                        if (data == null) {
                            return;
                        }
                        showProtocolDialog(userId, data);
                        // Runs right after the dialog is shown, without waiting for the user's
                        // choice.
                        setNotice();
                    }

                    @Override
                    public void onFail(String msg) {
                        setNotice();
                    }
                });
    }

    /**
     * Agreeing stores true for this user so future launches skip the request; disagreeing stores
     * nothing and opens the second warning dialog.
     */
    private void showProtocolDialog(final String userId, final ProtocolInfo protocolInfo) {
        ProtocolDialog
                .builder(getContext())
                .setTitle(protocolInfo.getProtocolTitle())
                .setContent(protocolInfo.getProtocolSummary())
                .setProtocolUrl(protocolInfo.getUrl())
                .setLeftText("不同意")
                .setRightText("同意")
                .setProtocolOnClickListener(new ProtocolDialog.IProtocolOnClickListener() {
                    @Override
                    public void onLeftClick() {
                        showProtocolDialogAgain(userId, protocolInfo.getUrl());
                    }

                    @Override
                    public void onRightClick() {
                        SharedPreferencesUtil.keepShared(userId, true);
                    }
                })
                .showDialog();
    }

    /**
     * Exit finishes every activity that MyApp tracks and stops BleScanService; agreeing stores
     * acceptance just as the first dialog does.
     */
    private void showProtocolDialogAgain(final String userId, final String protocolUrl) {
        ProtocolDialog
                .builder(getContext())
                .setContent("根据《电子商务法》规定，为保证您的信息安全，您必须同意此协议才能继续使用，如您确实不同意，可点击“退出应用”，退出此应用。")
                .setLeftText("退出应用")
                .setRightText("同意")
                .setProtocolOnClickListener(new ProtocolDialog.IProtocolOnClickListener() {
                    @Override
                    public void onLeftClick() {
                        for (int i = 0; i < MyApp.getInstance().getAllActivity().size(); i++) {
                            MyApp.getInstance().getAllActivity().get(i).finish();
                        }
                        getContext().stopService(new Intent(MyApp.getInstance(), BleScanService.class));
                    }

                    @Override
                    public void onRightClick() {
                        SharedPreferencesUtil.keepShared(userId, true);
                    }
                })
                .showDialog();
    }

    /**
     * Once is_notice is true the notification check is skipped; otherwise NotificationTipsDialog
     * appears only when notifications are off. checkVersion runs on both paths.
     */
    private void setNotice() {
        boolean isNotice = SharedPreferencesUtil.queryBooleanValue("is_notice");
        if (isNotice) {
            checkVersion();
            return;
        }
        if (!CommonUtil.isNotificationEnabled(getView())) {
            NotificationTipsDialog
                    .builder(activity)
                    .showDialog();
        }
        checkVersion();
    }


    // 检查版本
    private void checkVersion() {
        // The loading indicator is dismissed in both onSuccess and onFail, before any parsing.
        getView().showLoading();
        Request.build("/fr/version-app/version2update")
                .setMethod(1)
                .addBodyParams("parkid", String.valueOf(-1))
                .addBodyParams("curVersion", ContextUtil.getVersionName())
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        getView().dismissLoading();
                        VersionInfoBean infoBean = new Gson().fromJson(result.getData(), VersionInfoBean.class);

                        // An empty version means there is nothing to offer. An equal version per
                        // checkIfVersionEqual means the app is current; for example, server 2.1.0
                        // against local 2.1.0 returns without showing anything.
                        if (TextUtils.isEmpty(infoBean.getUpdateVersion())) {
                            return;
                        }
                        String localVersion = ContextUtil.getVersionName();
                        if (ContextUtil.checkIfVersionEqual(infoBean.getUpdateVersion(), localVersion)) {
                            return;
                        }
                        mPath = infoBean.getAndroidUrl();
                        getView().setVersionContent(infoBean.getUpdateVersion(), infoBean.getUpdateVersionDesc());

                        // Forced (1): back and outside taps cannot close the dialog and the close
                        // control is hidden; any other value makes the dialog dismissible and
                        // shows close. Both branches set all three because the dialog is reused.
                        if (infoBean.getIsForced() == 1) { // 是否为强制更新
                            getView().getDialog().setCancelable(false);
                            getView().getDialog().setCanceledOnTouchOutside(false);
                            getView().setCloseHideOrShow(false);
                        } else {
                            getView().getDialog().setCancelable(true);
                            getView().getDialog().setCanceledOnTouchOutside(true);
                            getView().setCloseHideOrShow(true);
                        }
                        getView().getDialog().show();
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * Downloads the package from mPath, the URL from the last version response that offered an
     * update.
     */
    public void update() {
        ContextUtil.upgradeDownloadNewapk(getContext(), mPath);
    }
}
