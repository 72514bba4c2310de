/*
 * Holds one set of WeChat credentials covering both platforms: the Android signature and package
 * name, the shared app id and secret, and the iOS release and test bundle ids. Each setter stores
 * its argument as given, with no check for null or format, and each getter hands it back
 * unchanged. Every field starts as null, so code that reads one value has to handle the case where
 * it was never filled in.
 */
package cn.aldevia.workgo.bean;

public class WechatKeyInfo {
    /**
     * Getters return the stored reference directly, so a null here means the value was never set.
     */
    private String androidAppSign;
    private String appId;
    private String appSecret;
    private String iosBundleId;
    private String iosTestBundleId;
    private String packageName;

    public String getAndroidAppSign() {
        return androidAppSign;
    }

    public void setAndroidAppSign(String androidAppSign) {
        this.androidAppSign = androidAppSign;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getIosBundleId() {
        return iosBundleId;
    }

    public void setIosBundleId(String iosBundleId) {
        this.iosBundleId = iosBundleId;
    }

    public String getIosTestBundleId() {
        return iosTestBundleId;
    }

    public void setIosTestBundleId(String iosTestBundleId) {
        this.iosTestBundleId = iosTestBundleId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
