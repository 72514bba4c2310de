/*
 * Holds the process-wide handler; init must run before any request is sent, because getNetHandler
 * returns null until then.
 */
package cn.aldevia.workgo.http.interfaces;

import cn.aldevia.workgo.http.okhttp.OkHttpNetHandler;

public class NetClient {
    private static INetHandler netHandler;

    public static void init() {
        netHandler = OkHttpNetHandler.getInstance();
    }

    public static INetHandler getNetHandler() {
        return netHandler;
    }
}
