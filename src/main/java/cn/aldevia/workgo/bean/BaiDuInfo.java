/*
 * Plain holder for the two licence values named by the existing comment, a licence id and a
 * licence name. Both start as null, and the setters store whatever they are given without checks.
 */
package cn.aldevia.workgo.bean;

public class BaiDuInfo {
    /**
     * 百度证书相关参数
     */

    private String androidLicenseId;
    private String androidLicenseName;

    public String getAndroidLicenseId() {
        return androidLicenseId;
    }

    public void setAndroidLicenseId(String androidLicenseId) {
        this.androidLicenseId = androidLicenseId;
    }

    public String getAndroidLicenseName() {
        return androidLicenseName;
    }

    public void setAndroidLicenseName(String androidLicenseName) {
        this.androidLicenseName = androidLicenseName;
    }
}
