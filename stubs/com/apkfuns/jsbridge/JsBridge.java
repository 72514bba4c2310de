// Stand-in for pengwei1024 JsBridge 2.x (com.apkfuns.jsbridge), not served.
// The page calls window.JsBridge.<method>(...); the injected script turns that into
//   prompt('JsBridge:{"method":"<method>","args":[...]}')
// where each JS function argument is sent as {"__callback":"<id>"}. WebChromeClient.onJsPrompt hands the message to
// callJsPrompt, which calls the module's @JSBridgeMethod method of that name. JBCallback.apply(...) answers with
//   window.JsBridge.__callback("<id>", <args as JSON>)
// evaluated in the WebView on the main thread.
package com.apkfuns.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsBridge {
    private static final String PROTOCOL = "JsBridge";
    private static final String CALLBACK = "__callback";

    private final List<JsModule> modules = new ArrayList<>();
    private final Map<String, List<Method>> methods = new LinkedHashMap<>();
    private final Map<Method, JsModule> owners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;

    @SafeVarargs
    public static JsBridge loadModule(Class<? extends JsModule>... moduleClasses) {
        JsBridge bridge = new JsBridge();
        for (Class<? extends JsModule> moduleClass : moduleClasses) {
            JsModule module;
            try {
                module = moduleClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("module needs a public no-arg constructor: " + moduleClass, e);
            }
            bridge.modules.add(module);
            for (Method method : moduleClass.getMethods()) {
                JSBridgeMethod annotation = method.getAnnotation(JSBridgeMethod.class);
                if (annotation == null) {
                    continue;
                }
                String name = annotation.methodName().isEmpty() ? method.getName() : annotation.methodName();
                if (!bridge.methods.containsKey(name)) {
                    bridge.methods.put(name, new ArrayList<Method>());
                }
                bridge.methods.get(name).add(method);
                bridge.owners.put(method, module);
            }
        }
        return bridge;
    }

    // Binds the modules to the WebView and defines window.JsBridge in its page.
    public void injectJs(WebView view) {
        webView = view;
        for (JsModule module : modules) {
            module.mContext = view.getContext();
            module.mWebView = view;
        }
        StringBuilder names = new StringBuilder();
        // Every module's methods go straight onto window.JsBridge under their own name, unlike the
        // library, which puts a JsModule's methods under its module name and only a
        // JsStaticModule's directly on the bridge object.
        for (String name : methods.keySet()) {
            names.append(names.length() == 0 ? "'" : ",'").append(name).append("'");
        }
        view.evaluateJavascript("(function(){if(window." + PROTOCOL + "&&window." + PROTOCOL + "." + CALLBACK + ")return;"
                + "var cbs={},n=0,b=window." + PROTOCOL + "={" + CALLBACK + ":function(id){var f=cbs[id];"
                + "if(f)f.apply(null,[].slice.call(arguments,1));}};"
                + "function call(m,a){var args=[];for(var i=0;i<a.length;i++){var v=a[i];"
                + "if(typeof v=='function'){cbs['cb'+(++n)]=v;v={" + CALLBACK + ":'cb'+n};}args.push(v);}"
                + "return prompt('" + PROTOCOL + ":'+JSON.stringify({method:m,args:args}));}"
                + "[" + names + "].forEach(function(m){b[m]=function(){return call(m,arguments);};});})();", null);
    }

    // The prompt a page's call makes: true if it was the bridge's (and the call was made), false for any other prompt.
    public boolean callJsPrompt(String message, JsPromptResult result) {
        if (message == null || !message.startsWith(PROTOCOL + ":")) {
            return false;
        }
        JsonObject call = new JsonParser().parse(message.substring(PROTOCOL.length() + 1)).getAsJsonObject();
        String name = call.get("method").getAsString();
        JsonArray args = call.has("args") ? call.getAsJsonArray("args") : new JsonArray();
        List<Method> candidates = methods.get(name);
        if (candidates == null) {
            Log.w("JsBridge", "no method " + name);
        } else {
            Method method = candidates.get(0);
            for (Method candidate : candidates) {
                if (fits(candidate.getParameterTypes(), args)) {
                    method = candidate;
                    break;
                }
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(types[i], i < args.size() ? args.get(i) : JsonNull.INSTANCE);
            }
            try {
                method.invoke(owners.get(method), values);
            } catch (Exception e) {
                Log.e("JsBridge", "call " + name + " failed", e.getCause() != null ? e.getCause() : e);
            }
        }
        if (result != null) {
            result.confirm("");
        }
        return true;
    }

    public void release() {
        webView = null;
        modules.clear();
        methods.clear();
        owners.clear();
    }

    private static boolean isCallback(JsonElement e) {
        return e.isJsonObject() && e.getAsJsonObject().has(CALLBACK);
    }

    private static boolean fits(Class<?>[] types, JsonArray args) {
        for (int i = 0; i < types.length && i < args.size(); i++) {
            JsonElement e = args.get(i);
            Class<?> t = types[i];
            if (e.isJsonNull()) {
                continue;
            }
            boolean ok;
            if (t == JBCallback.class) {
                ok = isCallback(e);
            } else if (t == JBMap.class) {
                ok = e.isJsonObject() && !isCallback(e);
            } else if (t == JBArray.class) {
                ok = e.isJsonArray();
            } else if (t == String.class) {
                ok = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
            } else if (t == boolean.class) {
                ok = e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean();
            } else {
                ok = e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private Object convert(Class<?> t, final JsonElement e) {
        if (t == JBCallback.class) {
            return isCallback(e) ? new Callback(e.getAsJsonObject().get(CALLBACK).getAsString()) : null;
        }
        if (t == JBMap.class) {
            return e.isJsonObject() ? new JBMap() {
                @Override
                public String toString() {
                    return e.toString();
                }
            } : null;
        }
        if (t == JBArray.class) {
            return e.isJsonArray() ? new JBArray() {
                @Override
                public int size() {
                    return e.getAsJsonArray().size();
                }

                @Override
                public int getInt(int index) {
                    return e.getAsJsonArray().get(index).getAsInt();
                }

                @Override
                public String toString() {
                    return e.toString();
                }
            } : null;
        }
        if (t == String.class) {
            return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (t == boolean.class) {
            return e.isJsonPrimitive() && e.getAsBoolean();
        }
        double n = 0;
        try {
            n = e.isJsonPrimitive() ? e.getAsDouble() : 0;
        } catch (NumberFormatException ex) {
            // not a number: 0, as for a missing one
        }
        if (t == int.class) {
            return (int) n;
        } else if (t == long.class) {
            return (long) n;
        } else if (t == float.class) {
            return (float) n;
        } else if (t == double.class) {
            return n;
        }
        return null;
    }

    private class Callback implements JBCallback {
        private final String id;

        Callback(String id) {
            this.id = id;
        }

        @Override
        public void apply(Object... args) {
            StringBuilder js = new StringBuilder("window." + PROTOCOL + "." + CALLBACK + "(\"" + id + "\"");
            for (Object arg : args) {
                js.append(',');
                if (arg == null) {
                    js.append("null");
                } else if (arg instanceof JBMap || arg instanceof JBArray || arg instanceof Number || arg instanceof Boolean) {
                    js.append(arg.toString());
                } else {
                    js.append(new com.google.gson.JsonPrimitive(arg.toString()).toString());
                }
            }
            final String script = js.append(");").toString();
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.evaluateJavascript(script, null);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                mainHandler.post(run);
            }
        }
    }
}
