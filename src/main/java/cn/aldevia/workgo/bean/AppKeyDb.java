/*
 * LiteOrm entity mapped to the table app_key. It holds an app id and key pair for each of several
 * third-party platforms, plus a license id and name, and is read and written through plain getters
 * and setters.
 */
package cn.aldevia.workgo.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 第三方平台key, 存本地数据库
 */
@Table("app_key")
public class AppKeyDb {
    /**
     * Assigned by LiteOrm on insert, which is why there is no setter for it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    /**
     * Each of these fields becomes a column of app_key when the ORM stores this object.
     */
    private String youmengAppKey;
    private String qqAppId;
    private String qqAppKey;
    private String wechatAppId;
    private String wechatAppSecret;
    private String sinaAppId;
    private String sinaAppKey;
    /**
     * The license fields have setters only, so code outside the ORM can write them but cannot read
     * them back through this class.
     */
    private String licenseId;
    private String licenseName;

    public String getYoumengAppKey() {
        return youmengAppKey;
    }

    public void setYoumengAppKey(String youmengAppKey) {
        this.youmengAppKey = youmengAppKey;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public void setQqAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public void setWechatAppSecret(String wechatAppSecret) {
        this.wechatAppSecret = wechatAppSecret;
    }

    public String getSinaAppId() {
        return sinaAppId;
    }

    public void setSinaAppId(String sinaAppId) {
        this.sinaAppId = sinaAppId;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public void setSinaAppKey(String sinaAppKey) {
        this.sinaAppKey = sinaAppKey;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }
}
