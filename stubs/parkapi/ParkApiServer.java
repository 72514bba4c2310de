// Stand-in for the park API server (api.parkapp.example and the other names in stubs/hosts), which can't be had:
// an in-memory server on 127.0.0.1:80, seeded from seed.json, answering each request from its state.
package parkapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ParkApiServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final String TOKEN_EXPIRED = "40111001";
    private static final String RUNNING = "parkapi.server";
    private static final Class<?>[] ONE_STRING = {String.class};
    private static final Class<?>[] TWO_STRINGS = {String.class, String.class};

    private static HttpServer http;
    private static volatile ParkApiServer current;

    final JsonObject seed;
    final AccountApi account;
    final ParkApi parks;
    final ContentApi content;
    final DeviceApi devices;
    final PayApi pay;
    final FileApi files;
    private final Map<String, Api> routes = new HashMap<>();

    /** One area of the API: the paths it answers and how. */
    interface Api {
        String[] paths();

        Object handle(String path, Call c) throws Exception;
    }

    /** A business error: answered as the envelope {code, msg, data:null}. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ParkApiServer(JsonObject seed) {
        this.seed = seed;
        account = new AccountApi(this);
        parks = new ParkApi(this);
        content = new ContentApi(this);
        devices = new DeviceApi(this);
        pay = new PayApi(this);
        files = new FileApi(this);
        for (Api api : new Api[]{account, parks, content, devices, pay, files}) {
            for (String path : api.paths()) {
                routes.put(path, api);
            }
        }
    }

    /** Starts the server once per JVM; later calls do nothing (from this class loader or another, as under Robolectric). */
    public static synchronized void start() {
        if (http != null || System.getProperties().get(RUNNING) != null) {
            return;
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        current = new ParkApiServer(loadSeed());
        InetSocketAddress address;
        try {
            // where the hosts file points the app's host, 127.0.0.1 without one
            address = new InetSocketAddress(InetAddress.getByName("api.parkapp.example"), 80);
        } catch (UnknownHostException e) {
            address = new InetSocketAddress("127.0.0.1", 80);
        }
        try {
            http = HttpServer.create(address, 50);
        } catch (IOException e) {
            throw new IllegalStateException("parkapi: can't listen on " + address, e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    current.serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ex.close();
                }
            }
        });
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "parkapi");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        // The JDK's dispatcher thread takes the daemon flag of the thread that starts it: a daemon, so the JVM can end.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.getProperties().put(RUNNING, ParkApiServer.class);
    }

    /** The server class that runs in this JVM when it was loaded by another class loader, else null. */
    private static Class<?> runningElsewhere() {
        Object running = System.getProperties().get(RUNNING);
        return running == null || running == ParkApiServer.class ? null : (Class<?>) running;
    }

    /** Calls the same test hook on the server that runs under another class loader. */
    private static Object callElsewhere(Class<?> running, String hook, Class<?>[] types, Object... args) {
        try {
            return running.getMethod(hook, types).invoke(null, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[parkapi] listening on http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    // ---- test hooks (plain Java calls, never HTTP) ----

    /** The SMS code last sent to this mobile for this source, or null. */
    public static String smsCode(String mobile, String source) {
        Class<?> other = runningElsewhere();
        if (other != null) {
            return (String) callElsewhere(other, "smsCode", TWO_STRINGS, mobile, source);
        }
        ParkApiServer s = current;
        synchronized (s) {
            return s.account.smsCode(mobile, source);
        }
    }

    /** The text of the image captcha with this key, or null. */
    public static String captchaText(String key) {
        Class<?> other = runningElsewhere();
        if (other != null) {
            return (String) callElsewhere(other, "captchaText", ONE_STRING, key);
        }
        ParkApiServer s = current;
        synchronized (s) {
            return s.account.captchaText(key);
        }
    }

    /** Marks the order or charge with this outTradeNo paid; false if there is none. */
    public static boolean markPaid(String outTradeNo) {
        Class<?> other = runningElsewhere();
        if (other != null) {
            return (Boolean) callElsewhere(other, "markPaid", ONE_STRING, outTradeNo);
        }
        ParkApiServer s = current;
        synchronized (s) {
            return s.pay.markPaid(outTradeNo);
        }
    }

    /** Puts the user with this mobile on the blacklist or takes it off. */
    public static void setBlack(String mobile, boolean black) {
        Class<?> other = runningElsewhere();
        if (other != null) {
            callElsewhere(other, "setBlack", new Class<?>[]{String.class, boolean.class}, mobile, black);
            return;
        }
        ParkApiServer s = current;
        synchronized (s) {
            s.account.setBlack(mobile, black);
        }
    }

    /** Makes this access token expired, as if its time had run out. */
    public static void expireToken(String token) {
        Class<?> other = runningElsewhere();
        if (other != null) {
            callElsewhere(other, "expireToken", ONE_STRING, token);
            return;
        }
        ParkApiServer s = current;
        synchronized (s) {
            s.account.expireToken(token);
        }
    }

    /** The pushIds the app reported arrived (/fr/push/arrived), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> arrivedPushes() {
        Class<?> other = runningElsewhere();
        if (other != null) {
            return (List<String>) callElsewhere(other, "arrivedPushes", new Class<?>[0]);
        }
        ParkApiServer s = current;
        synchronized (s) {
            return s.account.arrivedPushes();
        }
    }

    /** The usage records received (/fr/accessTrace/add, /fr/remainTrace/add), oldest first: their params and "kind", the path. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> traces() {
        Class<?> other = runningElsewhere();
        if (other != null) {
            return (List<Map<String, String>>) callElsewhere(other, "traces", new Class<?>[0]);
        }
        ParkApiServer s = current;
        synchronized (s) {
            return s.content.traces();
        }
    }

    /** The feedback the server took (/fr/feedback/add), oldest first: the form's fields, info decoded, userId. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> feedbacks() {
        Class<?> other = runningElsewhere();
        if (other != null) {
            return (List<Map<String, String>>) callElsewhere(other, "feedbacks", new Class<?>[0]);
        }
        ParkApiServer s = current;
        synchronized (s) {
            return s.content.feedbacks();
        }
    }

    /** Makes the seed's version with this name a forced update or not. */
    public static void forceUpdate(String versionName, boolean forced) {
        Class<?> other = runningElsewhere();
        if (other != null) {
            callElsewhere(other, "forceUpdate", new Class<?>[]{String.class, boolean.class}, versionName, forced);
            return;
        }
        ParkApiServer s = current;
        synchronized (s) {
            for (JsonElement v : s.seed.getAsJsonArray("versions")) {
                if (v.getAsJsonObject().get("versionName").getAsString().equals(versionName)) {
                    v.getAsJsonObject().addProperty("isForced", forced ? 1 : 0);
                }
            }
        }
    }

    /** Makes the answers to this path of the accounts or of the upload callback a server error; null: none. */
    public static void breakPath(String path) {
        Class<?> other = runningElsewhere();
        if (other != null) {
            callElsewhere(other, "breakPath", ONE_STRING, path);
            return;
        }
        ParkApiServer s = current;
        synchronized (s) {
            s.account.broken = path;
            s.files.broken = path;
        }
    }

    /** Forgets everything and starts again from the seed data. */
    public static synchronized void reset() {
        Class<?> other = runningElsewhere();
        if (other != null) {
            callElsewhere(other, "reset", new Class<?>[0]);
            return;
        }
        current = new ParkApiServer(loadSeed());
    }

    // ---- seed ----

    static JsonObject loadSeed() {
        InputStream in = ParkApiServer.class.getResourceAsStream("/parkapi/seed.json");
        try {
            if (in == null) {
                in = new FileInputStream(new File("stubs/parkapi/seed.json"));
            }
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("parkapi: no seed.json", e);
        }
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws Exception {
        Call c = new Call(this, ex);
        String host = c.host;
        if (host.endsWith(files.ossHost())) {
            synchronized (this) {
                files.oss(c);
            }
            return;
        }
        Object answer;
        synchronized (this) {
            answer = invoke(c);
        }
        if (!c.sent) {
            c.raw(answer == null ? 404 : 200, "application/json;charset=UTF-8",
                    GSON.toJson(answer == null ? envelope("404", "接口不存在", null) : answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the route of c.path; gives the envelope, or null when no route matches. */
    Map<String, Object> invoke(Call c) {
        Api api = routes.get(c.path);
        String route = c.path;
        if (api == null) {
            int slash = c.path.lastIndexOf('/');
            route = c.path.substring(0, slash + 1);
            api = routes.get(route);
            c.tail = c.path.substring(slash + 1);
        }
        if (api == null) {
            return null;
        }
        try {
            return envelope("200", "操作成功", api.handle(route, c));
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return envelope("500", "服务器错误: " + e, null);
        }
    }

    /** Answers a request made by the server itself (the OSS upload callback); gives the envelope's JSON. */
    String invokeInternal(String path, Map<String, String> params) {
        Map<String, Object> answer = invoke(new Call(this, path, params));
        return GSON.toJson(answer == null ? envelope("404", "接口不存在", null) : answer);
    }

    static Map<String, Object> envelope(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    // ---- small helpers shared by the areas ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The page pageFrom (1-based; 0 counts as 1) of pageSize items; everything when no pageSize is sent. */
    static <T> List<T> page(List<T> all, Call c) {
        int size = c.intParam("pageSize", 0);
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(c.intParam("pageFrom", 1), 1) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.put(k, v);
            }
        }
        return m;
    }

    /** One request: its host, path, parameters (query and form or JSON body together), headers and body. */
    static class Call {
        final ParkApiServer server;
        final HttpExchange ex;
        final String method;
        final String host;
        final String path;
        final Headers headers;
        final Map<String, String> params = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String tail;
        boolean sent;

        Call(ParkApiServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            params.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (type != null && type.startsWith("application/json") && body.length > 0) {
                for (Entry<String, JsonElement> e : new JsonParser().parse(new String(body, StandardCharsets.UTF_8))
                        .getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }

        Call(ParkApiServer server, String path, Map<String, String> params) {
            this.server = server;
            this.ex = null;
            method = "POST";
            host = "";
            this.path = path;
            headers = new Headers();
            this.params.putAll(params);
        }

        String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be there and not empty. */
        String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError("40011000", "缺少参数" + name);
            }
            return v.trim();
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        String token() {
            String t = headers.getFirst("x-fr-token");
            return t == null || t.isEmpty() ? params.get("x-fr-token") : t;
        }

        /** The signed-in user, or null. */
        AccountApi.User user() {
            return server.account.userOfToken(token());
        }

        /** The signed-in user; a missing, unknown or expired token ends the request with 40111001. */
        AccountApi.User me() {
            AccountApi.User u = user();
            if (u == null) {
                throw new ApiError(TOKEN_EXPIRED, "登录已失效，请重新登录");
            }
            return u;
        }

        void raw(int status, String type, byte[] data, String... headerPairs) throws IOException {
            sent = true;
            if (ex == null) {
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            for (int i = 0; i + 1 < headerPairs.length; i += 2) {
                ex.getResponseHeaders().set(headerPairs[i], headerPairs[i + 1]);
            }
            boolean head = "HEAD".equals(method);
            ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
            if (!head && data.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            }
        }
    }
}
