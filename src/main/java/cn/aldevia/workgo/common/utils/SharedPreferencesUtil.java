/*
 * Wraps one private SharedPreferences file named "workgo" in static calls. Typed keepShared
 * overloads write values with apply, and the query methods read them back with fixed defaults.
 * init must run before any other call, since every method uses the field it sets.
 */
package cn.aldevia.workgo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtil {
    private static SharedPreferences sp;

    private SharedPreferencesUtil() {
    }

    public static void init(Context context) {
        sp = context.getSharedPreferences("workgo", Context.MODE_PRIVATE);
    }

    public static void keepShared(String key, String value) {
        // apply updates memory at once and writes to disk later, so a following query already sees
        // the new value.
        sp.edit().putString(key, value).apply();
    }

    public static void keepShared(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void keepShared(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void keepShared(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /** 没有时返回"" */
    public static String queryValue(String key) {
        return queryValue(key, "");
    }

    public static String queryValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static boolean queryBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }

    public static int queryIntValue(String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0; the same holds for
        // false and 0L.
        return sp.getInt(key, 0);
    }

    public static long queryLongValue(String key) {
        return sp.getLong(key, 0L);
    }
}
