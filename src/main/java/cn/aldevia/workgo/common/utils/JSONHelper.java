package cn.aldevia.workgo.common.utils;

import com.google.gson.Gson;

public final class JSONHelper {
    /**
     * One shared instance for all callers, since Gson is thread-safe and reusable.
     */
    private static final Gson gson = new Gson();

    private JSONHelper() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
