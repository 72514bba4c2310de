/*
 * Adapts an OkHttp Call to ICancel, so cancelling the handle cancels that call.
 */
package cn.aldevia.workgo.http.okhttp;

import cn.aldevia.workgo.http.interfaces.ICancel;

import okhttp3.Call;

public class OkHttpCancel implements ICancel {
    private final Call call;

    public OkHttpCancel(Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
