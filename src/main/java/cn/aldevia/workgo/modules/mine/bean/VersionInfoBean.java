/*
 * Carries the update-check reply: the newest version and its description, the current version's
 * description, the Android download URL and a forced-update flag.
 */
package cn.aldevia.workgo.modules.mine.bean;

/**
 * 版本更新信息
 */
public class VersionInfoBean {
    private String updateVersion;
    private String updateVersionDesc;
    private String curVersionDesc;
    private String androidUrl;
    private int isForced;//1强制更新

    public String getUpdateVersion() {
        return updateVersion;
    }

    public String getUpdateVersionDesc() {
        return updateVersionDesc;
    }

    public String getCurVersionDesc() {
        return curVersionDesc;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public int getIsForced() {
        return isForced;
    }
}
