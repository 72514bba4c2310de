package cn.aldevia.workgo.bean;

/**
 * Read-only holder of an app id and an app key; the class never assigns either field itself.
 */
public class QqKeyInfo {
    private String appId;
    private String appkey;

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appkey;
    }
}
