/*
 * Reports a pushed message as read to the server, only when the message is non-null, has a push id
 * and does not have isRead equal to 1. The request's result and any failure are ignored.
 */
package cn.aldevia.workgo.modules.home.activity.news;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.domain.apply.Message;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsRequestCallback;

public class NewsDetailPresenter extends BaseActivityPresenter<NewsDetailActivity> {
    public NewsDetailPresenter(NewsDetailActivity view) {
        super(view);
    }


    public void setMessageRead(Message message) {
        //未读的推送消息，通知服务端已读
        if (message != null && message.getPushId() != null && message.getIsRead() != 1) {
            // The push id goes as a body parameter; neither callback changes local state.
            Request.build("/fr/push/arrived")
                    .addBodyParams("pushId", message.getPushId())
                    .sendRequest(new AbsRequestCallback() {
                        @Override
                        protected void onSuccess(ApiResult result) {
                        }

                        @Override
                        protected void onFail(Exception e, String msg) {

                        }
                    });
        }
    }
}
