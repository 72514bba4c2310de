/*
 * Intercepts tryFail to toast server error messages before the usual onFail delivery.
 */
package cn.aldevia.workgo.http.callback;

import android.text.TextUtils;

import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.http.ApiException;
import cn.aldevia.workgo.http.ApiResult;

/**
 * 自动把服务器返回的错误信息toast给用户, 再交给onFail
 */
public abstract class AbsAutoRequestCallback extends AbsRequestCallback {

    @Override
    public void tryFail(Exception e, String msg) {
        // Only server replies that carry a message are toasted. Network and parse errors are not,
        // and token-invalid is left to the re-login dialog.
        if (e instanceof ApiException && !TextUtils.isEmpty(msg)
                && !ApiResult.CODE_TOKEN_INVALID.equals(((ApiException) e).getApiResult().getCode())) {
            ToastUtil.getInstance().shortToast(msg);
        }
        super.tryFail(e, msg);
    }
}
