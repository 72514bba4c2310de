package cn.aldevia.workgo.modules.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.common.manager.UserManager;
import parkapi.ParkApiServer;

/** The seed user signed in from the app's start, a web page's bridge calls and the server's state, for the H5 tests. */
final class WebPages {
    static final String KEY = "wg_park_store";
    static final String SECRET = "5d1ebb5b988b465ed635e9787150d08b";
    /**
     * Static and never reset, so ids stay unique across tests in one JVM, and answer never takes
     * an older callback for a new one.
     */
    private static int callbacks;

    private WebPages() {
    }

    /** From the app's start to the home tab, signed in as 13900000000, with these permissions allowed. */
    static AppDriver signIn(String... permissions) {
        ParkApiServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        AppDriver app = AppDriver.toLogin();
        app.logIn("13900000000", "workgo123");
        // The dialog closed here comes before the protocol's 同意.
        app.click("iv_close_dialog");
        app.clickText("同意");
        if (app.texts().contains("去设置")) {
            app.clickText("去设置");
        }
        return app;
    }

    /** The page calls window.JsBridge.METHOD(args..., callback); returns the callback's id. */
    static String ask(AppDriver app, String method, String... args) {
        // Ids run cb1, cb2 and so on, and the callback object is the last argument.
        String id = "cb" + (++callbacks);
        tell(app, method, join(args, "{\"__callback\":\"" + id + "\"}"));
        return id;
    }

    /** The page calls window.JsBridge.METHOD(args...) (JSON values). */
    static void tell(AppDriver app, String method, String... args) {
        app.js(method, "[" + join(args, null) + "]");
    }

    /** What the page's callback with this id got, if it was the last script the app ran in the page; else null. */
    static JsonObject answer(AppDriver app, String id) {
        String script = shadowOf(app.webView()).getLastEvaluatedJavascript();
        String head = "window.JsBridge.__callback(\"" + id + "\",";
        // The head and the trailing ");" are cut off. For example,
        // window.JsBridge.__callback("cb3",{"success":true}); gives {"success":true}. Only the
        // last script counts.
        return script == null || !script.startsWith(head) ? null
                : new JsonParser().parse(script.substring(head.length(), script.length() - 2)).getAsJsonObject();
    }

    /** The answer of a callback that comes later (location, upload), waiting up to 10 s of the clock. */
    static JsonObject await(AppDriver app, String id) {
        // 50 steps of 200 ms, 10 s of the app's clock moved by advance, unlike
        // BridgePage.waitFor's real sleeping.
        for (int i = 0; i < 50 && answer(app, id) == null; i++) {
            app.advance(200);
        }
        return answer(app, id);
    }

    /** The page passes the gate: getAuth with the seed pay app, allowed if the app asks. */
    static void authorise(AppDriver app) {
        String id = ask(app, "getAuth", "\"" + KEY + "\"", "\"" + SECRET + "\"");
        if (app.texts().contains("是否允许该服务获取您的信息？")) {
            app.clickText("确定");
        }
        assertTrue(answer(app, id).get("success").getAsBoolean());
    }

    /** The server's answer (data of the envelope) to the signed-in user's request. */
    static JsonObject server(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.parkapp.example" + path).openConnection();
        // Output makes this a POST of the form.
        c.setDoOutput(true);
        // The signed-in user's token, so the server answers for that user.
        c.setRequestProperty("x-fr-token", UserManager.getInstance().getUserToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /**
     * Commas go only between items. last goes after the args, or alone when there are none.
     */
    private static String join(String[] args, String last) {
        StringBuilder sb = new StringBuilder();
        for (String arg : args) {
            sb.append(sb.length() == 0 ? "" : ",").append(arg);
        }
        if (last != null) {
            sb.append(sb.length() == 0 ? "" : ",").append(last);
        }
        return sb.toString();
    }
}
