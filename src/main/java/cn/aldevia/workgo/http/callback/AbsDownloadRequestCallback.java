/*
 * Callback for DownloadRequest. The handler calls tryStart, tryFail and trySuccess, which forward
 * to the overridable hooks. trySuccess builds the DownloadResult before posting to the main
 * thread, so the bitmap is decoded on the calling thread.
 */
package cn.aldevia.workgo.http.callback;

import cn.aldevia.workgo.common.utils.ContextUtil;
import cn.aldevia.workgo.http.DownloadResult;
import cn.aldevia.workgo.http.Response;

/**
 * 下载回调: trySuccess在OkHttp线程被调用, 在那里解码后切到主线程再onSuccess
 */
public abstract class AbsDownloadRequestCallback {

    protected void onStart() {
    }

    protected abstract void onSuccess(DownloadResult result);

    protected abstract void onFail(Exception e, String msg);

    public void onDownloadFailed() {
    }

    public void tryStart() {
        onStart();
    }

    public void tryFail(Exception e, String msg) {
        onFail(e, msg);
    }

    public void trySuccess(Response response, String saveDir, String url) {
        // Final so that the posted Runnable can capture it.
        final DownloadResult result = new DownloadResult(response);
        ContextUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }
}
