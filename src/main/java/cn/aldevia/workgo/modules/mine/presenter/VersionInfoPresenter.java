/*
 * Asks the server whether a newer app version exists and turns the answer into the state of the
 * version label on VersionInfoActivity. initData sends the installed version name. On a reply it
 * stores the download URL and both descriptions in fields and sets the label's text, colour and
 * clickability. update and the getters read those fields, so they return null until a reply has
 * arrived.
 */
package cn.aldevia.workgo.modules.mine.presenter;

import android.text.TextUtils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.ContextUtil;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.modules.mine.activity.VersionInfoActivity;
import cn.aldevia.workgo.modules.mine.bean.VersionInfoBean;

import com.google.gson.Gson;

public class VersionInfoPresenter extends BaseActivityPresenter<VersionInfoActivity> {

    /**
     * Filled only in onSuccess; mPath is the download URL that update passes to ContextUtil.
     */
    private String mNewVersion,mInfo,mCurrentInfo,mPath;
    public VersionInfoPresenter(VersionInfoActivity activity) {
        super(activity);
    }

    public void initData(){
        // parkid goes out as the string "-1"; curVersion is the installed version name, the same
        // value compared below.
        Request.build("/fr/version-app/version2update").setMethod(1)
                .addBodyParams("parkid",String.valueOf(-1))
                .addBodyParams("curVersion", ContextUtil.getVersionName())
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        // Loading is dismissed on both success and failure, so the indicator never
                        // stays up after a reply.
                        getView().dismissLoading();
                        VersionInfoBean bean = new Gson().fromJson(result.getData(), VersionInfoBean.class);
                        String appVersion = ContextUtil.getVersionName();
                        mPath = bean.getAndroidUrl();
                        mNewVersion = bean.getUpdateVersion();
                        mInfo = bean.getUpdateVersionDesc();
                        mCurrentInfo = bean.getCurVersionDesc();

                        // An update is offered only when the server names a version that differs
                        // from the installed one. For example, server "2.1.0" against installed
                        // "2.0.5" gives the green, clickable "update to 2.1.0" label. An empty or
                        // equal version gives the grey, non-clickable up-to-date label.
                        if (!TextUtils.isEmpty(mNewVersion) && !ContextUtil.checkIfVersionEqual(mNewVersion, appVersion)) {
                            getView().setVersionText("请更新至版本" + mNewVersion);
                            getView().setVersionColor(getContext().getResources().getColor(R.color.colcor_82B935));
                            getView().setTextClickable(true);
                        } else {
                            getView().setVersionText("当前已是最新版本");
                            getView().setVersionColor(getContext().getResources().getColor(R.color.color_cc333333));
                            getView().setTextClickable(false);
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String errMsg) {
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * Uses the URL from the last successful reply; before one arrives mPath is null.
     */
    public void update(){
        ContextUtil.upgradeDownloadNewapk(getContext(),mPath);
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public String getInfo() {
        return mInfo;
    }

    public String getCurrentInfo() {
        return mCurrentInfo;
    }
}
