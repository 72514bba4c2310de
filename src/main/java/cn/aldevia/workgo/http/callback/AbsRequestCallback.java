/*
 * Base API callback: trySuccess turns the raw Response into an ApiResult and routes it to
 * onSuccess or, through tryFail, to onFail. Because of that, a subclass that overrides tryFail
 * sees every failure, including parse errors and non-success server codes.
 */
package cn.aldevia.workgo.http.callback;

import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.http.ApiException;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Response;

import com.google.gson.JsonParseException;

/**
 * 请求回调, 由INetHandler在主线程调用: code为"200"时onSuccess, 否则onFail(ApiException, msg);
 * 网络错误时onFail(异常, 异常信息). token失效时提示重新登录.
 */
public abstract class AbsRequestCallback {

    protected void onStart() {
    }

    protected abstract void onSuccess(ApiResult result);

    protected abstract void onFail(Exception e, String msg);

    public void tryStart() {
        onStart();
    }

    public void tryFail(Exception e, String msg) {
        onFail(e, msg);
    }

    public void trySuccess(Response response) {
        ApiResult result;
        try {
            result = ApiResult.parseApiResult(response.result);
            // A null parse result, for example an empty body with status 500, becomes a parse
            // error whose message carries the status.
            if (result == null) {
                throw new JsonParseException("empty response, http status " + response.status);
            }
        } catch (JsonParseException e) {
            tryFail(e, e.getMessage());
            return;
        }
        if (ApiResult.CODE_SUCCESS.equals(result.getCode())) {
            onSuccess(result);
        } else {
            // The dialog is shown first, and the failure is still delivered to the caller
            // afterwards.
            if (ApiResult.CODE_TOKEN_INVALID.equals(result.getCode())) {
                MyApp.getInstance().showLoginInOtherPlaceDialog();
            }
            tryFail(new ApiException(result), result.getMsg());
        }
    }
}
