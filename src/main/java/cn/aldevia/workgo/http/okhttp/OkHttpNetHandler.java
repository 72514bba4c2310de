/*
 * Sends the app's HTTP requests and file downloads through one shared OkHttp client. getInstance
 * lazily creates the handler, whose client logs full request and response bodies, waits up to 30
 * seconds (30 * 1000 ms) to connect, and keeps up to 15 idle connections alive for 5 minutes.
 * sendRequest builds an OkHttp request with parseToOkRequest, enqueues it, and hands the copied
 * headers, status and body text to the request's callback on the main thread. download sends a GET
 * for the URL alone and passes the whole body as bytes, with the save directory and URL, to its
 * callback.
 */
package cn.aldevia.workgo.http.okhttp;

import cn.aldevia.workgo.common.utils.ContextUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.http.DownloadRequest;
import cn.aldevia.workgo.http.Head;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.interfaces.ICancel;
import cn.aldevia.workgo.http.interfaces.INetHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class OkHttpNetHandler implements INetHandler {
    private static OkHttpNetHandler handler;
    private OkHttpClient okHttpClient;

    /**
     * Double-checked lazy creation: the unlocked null test skips locking once the handler exists,
     * and the second test inside the lock stops two threads that both saw null from each building
     * a client.
     */
    public static OkHttpNetHandler getInstance() {
        if (handler == null) {
            synchronized (OkHttpNetHandler.class) {
                if (handler == null) {
                    handler = new OkHttpNetHandler();
                }
            }
        }
        return handler;
    }

    protected OkHttpNetHandler() {
        // log拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .connectionPool(new ConnectionPool(15, 5, TimeUnit.MINUTES))
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Override
    public ICancel sendRequest(final Request request) {
        // The OkHttp request is built before tryStart runs, so an exception from parseToOkRequest
        // reaches the caller and the callback is never started.
        final Call okRequest = okHttpClient.newCall(parseToOkRequest(request));
        if (request.getRequestCallback() != null) {
            request.getRequestCallback().tryStart();
        }
        // Both outcomes are posted to the main thread, so callback code may touch the UI. The
        // returned OkHttpCancel wraps this same Call.
        okRequest.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ContextUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(getClass().getName(), "onFail:" + request.getUrl() + "\nerror:" + e.toString());
                        if (request.getRequestCallback() != null) {
                            request.getRequestCallback().tryFail(e, e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final cn.aldevia.workgo.http.Response apiResponse = new cn.aldevia.workgo.http.Response();
                Headers headers = response.headers();
                apiResponse.head = new Head();
                for (int i = 0; i < headers.size(); i++) {
                    String key = headers.name(i);
                    String value = headers.value(i);
                    apiResponse.head.addHead(key, value);
                }
                // Any HTTP status, such as 404 or 500, arrives here and goes to trySuccess with
                // that code; only transport errors reach onFailure.
                apiResponse.status = response.code();
                // string() reads the whole body on the OkHttp worker thread, so only the finished
                // text crosses to the main thread; an OkHttp body can be read only once.
                apiResponse.result = response.body().string();
                ContextUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(getClass().getName(), "onSuccess:" + request.getUrl() + "\nresult:" + apiResponse.result);
                        if (request.getRequestCallback() != null) {
                            request.getRequestCallback().trySuccess(apiResponse);
                        }
                    }
                });
            }
        });
        return new OkHttpCancel(okRequest);
    }

    @Override
    public ICancel download(final DownloadRequest request) {
        // Only the URL is taken from the DownloadRequest, with no headers or body, and the
        // builder's default method is GET.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        final Call okRequest = okHttpClient.newCall(builder.build());
        if (request.getRequestCallback() != null) {
            request.getRequestCallback().tryStart();
        }
        okRequest.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ContextUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(getClass().getName(), "onFail:" + request.getUrl() + "\nerror:" + e.toString());
                        if (request.getRequestCallback() != null) {
                            request.getRequestCallback().tryFail(e, e.getMessage());
                            request.getRequestCallback().onDownloadFailed();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final cn.aldevia.workgo.http.Response apiResponse = new cn.aldevia.workgo.http.Response();
                Headers headers = response.headers();
                apiResponse.head = new Head();
                for (int i = 0; i < headers.size(); i++) {
                    String key = headers.name(i);
                    String value = headers.value(i);
                    apiResponse.head.addHead(key, value);
                }
                apiResponse.status = response.code();
                // bytes() loads the whole file into memory. The length comes from the response
                // headers and is -1 when the server sends none.
                apiResponse.bytes = response.body().bytes();
                apiResponse.contentLength = response.body().contentLength();
                LogUtil.d(getClass().getName(), "onSuccess:" + request.getUrl() + "\nresult:" + apiResponse.bytes);
                // Unlike sendRequest, the success callback runs directly on the OkHttp worker
                // thread, not through runOnMainThread.
                if (request.getRequestCallback() != null) {
                    request.getRequestCallback().trySuccess(apiResponse,request.getSaveDir(),request.getUrl());
                }
            }
        });
        return new OkHttpCancel(okRequest);
    }

    /**
     * Maps the app Request to OkHttp in order: headers, then a body chosen by which parameters
     * exist, then the method code. When file parameters exist, body parameters become extra text
     * parts of the same multipart form.
     */
    private okhttp3.Request parseToOkRequest(Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());

        if (request.getHead() != null) {
            Head head = request.getHead();
            for (String key : head.getAllHeadKey()) {
                List<String> values = head.getHeads(key);
                // A key with one value uses header(), which replaces any earlier value. A key with
                // several values gets one addHeader() line per value. Keys with a null or empty
                // list are skipped.
                if (values != null && values.size() > 0) {
                    if (values.size() == 1) {
                        builder.header(key, values.get(0));
                    } else {
                        for (String value : values) {
                            builder.addHeader(key, value);
                        }
                    }
                }
            }
        }
        RequestBody requestBody = null;
        if (request.getFileParams() != null) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String key : request.getFileParams().keySet()) {
                File file = request.getFileParams().get(key);
                if (file != null && file.isFile() && file.exists()) {
                    multipartBuilder.addFormDataPart(key, file.getName(),
                            RequestBody.create(MediaType.parse("*/*"), file));
                }
            }
            if (request.getBodyParams() != null) {
                for (String key : request.getBodyParams().keySet()) {
                    multipartBuilder.addFormDataPart(key, request.getBodyParams().get(key));
                }
            }
            requestBody = multipartBuilder.build();
        } else if (request.getBodyParams() != null) {
            // With isJsonType the map is sent as one JSON string, so {a=1} becomes {"a":"1"}.
            // Otherwise the pairs are form-encoded as a=1.
            if (request.isJsonType()) {
                JSONObject jsonObject = new JSONObject(request.getBodyParams());

                requestBody = FormBody.create(
                        MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            } else {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (String paramKey : request.getBodyParams().keySet()) {
                    bodyBuilder.add(paramKey, request.getBodyParams().get(paramKey));
                }
                requestBody = bodyBuilder.build();
            }
        }
        // Code 1 posts the body. Code 2 sends DELETE, with the body when one was built. Any other
        // code keeps the builder's default GET and does not send the body built above.
        switch (request.getMethod()) {
            case 1:
                builder.post(requestBody);
                break;
            case 2:
                if (requestBody != null) {
                    builder.delete(requestBody);
                } else {
                    builder.delete();
                }
                break;
        }

        return builder.build();
    }

}
