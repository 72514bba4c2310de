/*
 * Loads one headline's detail over HTTP and hands it to TopDetailActivity. initData appends the id
 * to the detail path and sends the request. Non-null data hides the error view, is parsed with
 * Gson into a TopDetailBean and is passed to refreshUi; a null result or null data shows the
 * empty-state error view instead. A failure shows the no-network view for a ConnectException and
 * the generic failure view otherwise, both anchored on the activity's picture view.
 */
package cn.aldevia.workgo.modules.home.activity.allTop.detail;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.widget.ErrorView;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;

import com.google.gson.Gson;

import java.net.ConnectException;

public class TopDetailPresenter extends BaseActivityPresenter<TopDetailActivity> {

    /**
     * Holds the last parsed bean; each successful load replaces it.
     */
    private TopDetailBean mTopDetailBean;

    public TopDetailPresenter(TopDetailActivity view) {
        super(view);
    }

    public void initData(String headLineId) {
        //"/fr/content-headline/detail/{headlineId}
        Request.build("/fr/content-headline/detail/" + headLineId)
                .setMethod(1)
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        if (result != null && result.getData() != null) {
                            getView().hideErroView();
                            LogUtil.e(TAG, "top_detail:" + result.getData().toString());
                            Gson gson = new Gson();
                            // Gson maps the data onto TopDetailBean by field name, so the bean's
                            // fields must match the response's keys.
                            mTopDetailBean = gson.fromJson(result.getData(), TopDetailBean.class);
                            getView().refreshUi(mTopDetailBean);
                        }else {
                            getView().showErroView(ErrorView.TYPE_EMPTY,getView().mIvPic);
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        LogUtil.e(TAG, "top_detail_fail:" + msg);
                        // Only a ConnectException selects the no-network view; any other
                        // exception, or a null one, falls to the generic failure view.
                        if (e instanceof ConnectException){
                            getView().showErroView(ErrorView.TYPE_NO_NETWORK,getView().mIvPic);
                        }else {
                            getView().showErroView(ErrorView.TYPE_FAIL,getView().mIvPic);
                        }
                    }
                });
    }

}
