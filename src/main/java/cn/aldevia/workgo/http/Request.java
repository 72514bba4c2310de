/*
 * Builds one API call: body and URL params are gathered through chained setters, then sendRequest
 * hands the object to NetClient's handler, which reads back the URL, method, headers, params and
 * callback through the getters. The URL is assembled anew on each getUrl call, and getHead reads
 * the token from UserManager each time it runs, so both reflect the state at send time rather than
 * at build time.
 */
package cn.aldevia.workgo.http;

import android.text.TextUtils;

import cn.aldevia.workgo.BuildConfig;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.http.callback.AbsRequestCallback;
import cn.aldevia.workgo.http.interfaces.NetClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个接口请求: 默认POST(1), 0 = GET, 2 = DELETE; 路径不以http开头时拼在BuildConfig.HOST后面
 */
public class Request {
    public static final String TOKEN_HEAD = "x-fr-token";

    private String path;
    private int method = 1;
    /**
     * Insertion order is kept, and putting an existing key replaces its value.
     */
    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private AbsRequestCallback requestCallback;

    protected Request(String path) {
        this.path = path;
    }

    public static Request build(String path) {
        return new Request(path);
    }

    public Request setMethod(int method) {
        this.method = method;
        return this;
    }

    /** 值为null的参数不发送 */
    public Request addBodyParams(String key, String value) {
        if (value != null) {
            bodyParams.put(key, value);
        }
        return this;
    }

    public Request addUrlParams(String key, String value) {
        if (value != null) {
            urlParams.put(key, value);
        }
        return this;
    }

    public Request setRequestCallback(AbsRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    public Request sendRequest(AbsRequestCallback requestCallback) {
        // Stored before dispatch because the handler takes the callback from getRequestCallback.
        this.requestCallback = requestCallback;
        sendRequest();
        return this;
    }

    public void sendRequest() {
        NetClient.getNetHandler().sendRequest(this);
    }

    public String getUrl() {
        // A path starting with http is used as a full address; otherwise it is appended to
        // BuildConfig.HOST, so /fr/user/update becomes HOST followed by /fr/user/update.
        StringBuilder url = new StringBuilder(path.startsWith("http") ? path : BuildConfig.HOST + path);
        // The first param starts with '&' if the path already carries a query, otherwise with '?'.
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> param : urlParams.entrySet()) {
                // Keys and values are form-encoded as UTF-8, so the value a b becomes a+b and a&b
                // becomes a%26b.
                url.append(sep).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    public int getMethod() {
        return method;
    }

    /** 登录后每个请求都带上token */
    public Head getHead() {
        // A new Head on every call, so the token sent is the one current when the request goes
        // out.
        Head head = new Head();
        String token = UserManager.getInstance().getUserToken();
        if (!TextUtils.isEmpty(token)) {
            head.addHead(TOKEN_HEAD, token);
        }
        return head;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    /** 没有请求上传文件, 也没有请求以JSON发送 */
    public Map<String, File> getFileParams() {
        return null;
    }

    public boolean isJsonType() {
        return false;
    }

    public AbsRequestCallback getRequestCallback() {
        return requestCallback;
    }
}
