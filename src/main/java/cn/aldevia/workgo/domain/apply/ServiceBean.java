/*
 * Groups the data for one section of a list, tagged with a fixed type code and holding optional
 * lists of services or messages; all three lists start null until set.
 */
package cn.aldevia.workgo.domain.apply;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 服务对象
 */

public class ServiceBean {
    /**
     * Source retention drops this marker at compile time, and it names no allowed values, so the
     * constructor still accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DataType {
    }

    public static final int TYPE_PARK_SERVICE = 0;//园区服务
    public static final int TYPE_FIND_SERVICE = 1;//推荐服务
    public static final int TYPE_MESSAGE = 2;//消息中心
    /**
     * Set only in the constructor and never changed, since there is no setter.
     */
    private int type;//类型
    private List<Service> locationApplyList;//园区服务
    private List<Service> findApplyList;//我的应用
    private List<Message> messageList;//消息

    public ServiceBean(@DataType int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<Service> getLocationApplyList() {
        return locationApplyList;
    }

    public void setLocationApplyList(List<Service> locationApplyList) {
        this.locationApplyList = locationApplyList;
    }

    public List<Service> getFindApplyList() {
        return findApplyList;
    }

    public void setFindApplyList(List<Service> findApplyList) {
        this.findApplyList = findApplyList;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }


}
