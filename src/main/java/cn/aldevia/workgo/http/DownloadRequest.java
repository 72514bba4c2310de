/*
 * Holds the URL and callback of one download and hands itself to the shared INetHandler, which
 * reads them back through the getters.
 */
package cn.aldevia.workgo.http;

import cn.aldevia.workgo.http.callback.AbsDownloadRequestCallback;
import cn.aldevia.workgo.http.interfaces.NetClient;

/**
 * 下载请求(图形验证码等), url为完整地址, 内容留在内存中(不存文件, saveDir为null)
 */
public class DownloadRequest {
    private final String url;
    private String saveDir;
    private AbsDownloadRequestCallback requestCallback;

    private DownloadRequest(String url) {
        this.url = url;
    }

    public static DownloadRequest build(String url) {
        return new DownloadRequest(url);
    }

    public void download(AbsDownloadRequestCallback requestCallback) {
        // Stored before dispatch because the handler takes the callback from getRequestCallback.
        this.requestCallback = requestCallback;
        NetClient.getNetHandler().download(this);
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public AbsDownloadRequestCallback getRequestCallback() {
        return requestCallback;
    }
}
