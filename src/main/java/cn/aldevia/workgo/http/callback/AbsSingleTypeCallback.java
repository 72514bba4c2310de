/*
 * Converts the ApiResult data into T before calling the typed onSuccess, and collapses both
 * failure paths into onFail(String).
 */
package cn.aldevia.workgo.http.callback;

import cn.aldevia.workgo.http.ApiResult;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 把data按子类声明的泛型T用Gson转换后交给onSuccess(T); 失败默认交给onFail(String)
 */
public abstract class AbsSingleTypeCallback<T> extends AbsRequestCallback {

    public abstract void onSuccess(T data);

    public abstract void onFail(String msg);

    @Override
    protected void onSuccess(ApiResult result) {
        T data;
        try {
            // T is read from the concrete class's declared superclass, so that class must extend
            // this type or AbsSingleListTypeCallback with a concrete argument; new
            // AbsSingleTypeCallback<Upload>() {} gives Upload.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            data = new Gson().fromJson(result.getData(), type);
        } catch (JsonParseException e) {
            tryFail(e, e.getMessage());
            return;
        }
        onSuccess(data);
    }

    @Override
    protected void onFail(Exception e, String msg) {
        onFail(msg);
    }
}
