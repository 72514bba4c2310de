/*
 * Transport used by Request and DownloadRequest; each send returns a cancel handle.
 */
package cn.aldevia.workgo.http.interfaces;

import cn.aldevia.workgo.http.DownloadRequest;
import cn.aldevia.workgo.http.Request;

public interface INetHandler {
    ICancel sendRequest(Request request);

    ICancel download(DownloadRequest request);
}
