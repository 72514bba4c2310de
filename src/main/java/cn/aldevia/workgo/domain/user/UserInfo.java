/*
 * The logged-in user's profile as a LiteOrm row in user_info, keyed by a userId the object carries
 * itself. Only nickName, mobile and lastParkId have setters; every other field is read-only after
 * loading.
 */
package cn.aldevia.workgo.domain.user;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 登录用户信息(/fr/user/detail), 存本地数据库
 */
@Table("user_info")
public class UserInfo {
    @PrimaryKey(AssignType.BY_MYSELF)
    private long userId;
    private String nickName;
    private String mobile;
    /**
     * Raw int code; it is 0 when unset, a value the note does not cover.
     */
    private int sex;//1男 2女
    private String openId;
    private String avatarUrl;
    private String faceStorageId;
    private String facePic;
    private String enterpriseName;
    private String staffName;
    /**
     * Holds a park id string; nothing here checks that a matching park exists.
     */
    private String lastParkId;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFaceStorageId() {
        return faceStorageId;
    }

    public String getFacePic() {
        return facePic;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getLastParkId() {
        return lastParkId;
    }

    public void setLastParkId(String lastParkId) {
        this.lastParkId = lastParkId;
    }
}
