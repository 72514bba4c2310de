/*
 * One push message as a LiteOrm row in the message table. Its identity is an auto-increment _id
 * key and its owner is stored in _userId, next to text, category, read flag, time, source ids, an
 * open action and pinning-window strings. The class only defines accessors; no method here
 * validates or converts any value.
 */
package cn.aldevia.workgo.domain.apply;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 推送消息, 存本地数据库
 */
@Table("message")
public class Message {
    /**
     * Filled by the database's auto-increment; there is no setter, and nothing in this class
     * assigns it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private int id;
    /**
     * Stored under the column name _userId rather than the field name.
     */
    @Column("_userId")
    private long userId;
    private String title;
    private String content;
    private String icon;
    private String message_tag;//消息分类
    private long time;
    private int isRead;//0未读 1已读
    private String parkId;
    private String pushId;
    private String pushFrom;
    private String openType;
    private String openTypeMsg;
    /**
     * isTop and the four top* values are kept as raw strings; no parsing or range check happens
     * here, so readers must interpret the dates and times themselves.
     */
    private String isTop;
    private String topStartDate;
    private String topEndDate;
    private String topStartTime;
    private String topEndTime;
    private boolean showItemTitle;

    //列表选中状态
    private transient boolean check;

    public int getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMessage_tag() {
        return message_tag;
    }

    public void setMessage_tag(String message_tag) {
        this.message_tag = message_tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the raw int; values other than the two in the note are not rejected.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushFrom() {
        return pushFrom;
    }

    public void setPushFrom(String pushFrom) {
        this.pushFrom = pushFrom;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setOpenTypeMsg(String openTypeMsg) {
        this.openTypeMsg = openTypeMsg;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getTopStartDate() {
        return topStartDate;
    }

    public void setTopStartDate(String topStartDate) {
        this.topStartDate = topStartDate;
    }

    public String getTopEndDate() {
        return topEndDate;
    }

    public void setTopEndDate(String topEndDate) {
        this.topEndDate = topEndDate;
    }

    public String getTopStartTime() {
        return topStartTime;
    }

    public void setTopStartTime(String topStartTime) {
        this.topStartTime = topStartTime;
    }

    public String getTopEndTime() {
        return topEndTime;
    }

    public void setTopEndTime(String topEndTime) {
        this.topEndTime = topEndTime;
    }

    public void setShowItemTitle(boolean showItemTitle) {
        this.showItemTitle = showItemTitle;
    }

    /**
     * check is transient and holds list selection only; a new object starts false.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
