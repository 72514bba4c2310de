package cn.aldevia.workgo.bean;

/**
 * Read-only holder of a single Android key string.
 */
public class YoumengKeyInfo {
    private String androidKey;

    public String getAndroidKey() {
        return androidKey;
    }
}
