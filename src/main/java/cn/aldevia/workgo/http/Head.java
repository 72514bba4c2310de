/*
 * Keeps header values in a case-insensitive TreeMap of lists, so a repeated name collects several
 * values and lookups ignore case.
 */
package cn.aldevia.workgo.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 请求/响应头, 一个名字可以有多个值, 名字不区分大小写
 */
public class Head {
    private final Map<String, List<String>> heads = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void addHead(String key, String value) {
        // A name that differs only in case, such as content-type after Content-Type, finds the
        // same list, and the key keeps its first spelling.
        List<String> values = heads.get(key);
        if (values == null) {
            values = new ArrayList<>();
            heads.put(key, values);
        }
        values.add(value);
    }

    public String getHead(String key) {
        List<String> values = heads.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public List<String> getHeads(String key) {
        // Returns the stored list itself, or null for an unknown name.
        return heads.get(key);
    }

    public Set<String> getAllHeadKey() {
        return heads.keySet();
    }
}
