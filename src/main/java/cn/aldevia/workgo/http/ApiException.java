/*
 * Carries the whole ApiResult and uses its msg as the exception message; a null result throws
 * NullPointerException in the constructor.
 */
package cn.aldevia.workgo.http;

/**
 * 服务器返回了非成功的code
 */
public class ApiException extends Exception {
    private final ApiResult apiResult;

    public ApiException(ApiResult apiResult) {
        super(apiResult.getMsg());
        this.apiResult = apiResult;
    }

    public ApiResult getApiResult() {
        return apiResult;
    }
}
