/*
 * The common response envelope, parsed with Gson. code and msg stay strings, and data stays a
 * JsonElement until getSuccessList converts it to a given Type. Each parse or print creates its
 * own Gson instance.
 */
package cn.aldevia.workgo.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 服务器返回的统一格式 {"code":"200","msg":"...","data":...}
 */
public class ApiResult {
    public static final String CODE_SUCCESS = "200";
    public static final String CODE_TOKEN_INVALID = "40111001";

    private String code;
    private String msg;
    private JsonElement data;

    public static ApiResult parseApiResult(String json) {
        return new Gson().fromJson(json, ApiResult.class);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }

    public <T> List<T> getSuccessList(Type type) {
        // type must describe a list, for example one built from a TypeToken of List<Park>; null
        // data gives null.
        return new Gson().fromJson(data, type);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
