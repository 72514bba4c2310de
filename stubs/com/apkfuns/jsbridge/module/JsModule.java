// Stand-in for pengwei1024 JsBridge 2.x (com.apkfuns.jsbridge), not served: a module whose methods the bridge exposes to JS.
package com.apkfuns.jsbridge.module;

import android.content.Context;

public abstract class JsModule {
    // set by the bridge when it is injected into a WebView
    public Context mContext;
    public Object mWebView;

    protected final Context getContext() {
        return mContext;
    }
}
