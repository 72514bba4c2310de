/*
 * Models one service entry with its descriptive strings, status and mode codes, and a list of
 * addresses, and makes it Parcelable so it can pass between Android components. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor reads them back in exactly that
 * order, with the address list last through ServiceAddress.CREATOR. CREATOR is how the framework
 * rebuilds instances. Any field added to one side must go in at the same position on the other, or
 * every later read picks up the wrong value.
 */
package cn.aldevia.workgo.domain.apply;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务实体类
 * */

public class Service implements Parcelable {
    private String serviceId;//服务 ID
    private String ctime ;//服务创建时间
    private int isDel ;//是否删除
    private String serviceDescript ;//服务描述，尽量不要超过20字
    private String serviceIcon ;//服务图标
    /**
     * Unlike serviceIcon and iconUrl, this icon is an int and is set only through setIcon.
     */
    private int icon ;//服务图标  测试使用
    private String serviceIntroPic ;//服务介绍图片
    private String serviceName ;//服务名称
    private int serviceStatus ;//服务状态，0:关闭  1：上线运营中  2：下线下架中
    private int serviceTypeId ;//服务分类 ID
    private int serviceMode ;//服务类型1: H5服务,2: 云服务,3: 藏宝服务
    private String serviceTypeName ;//服务分类名称名称
    private String utime ;   //   更新时间
    private int major;
    private int minor;
    private int scanStatus;//是否进行扫描（0：不用，1：需要）
    private String url;
    private String iconUrl;
    private String labelName;
    private String serviceUrl;

    /**
     * Starts as an empty list rather than null; the Parcel constructor relies on this because
     * readTypedList fills an existing list in place.
     */
    private List<ServiceAddress> serviceAddrs = new ArrayList<>();//服务为线下服务提供的具体地址列表

    /**
     * type is public, has no accessors and is not written to the parcel, so an instance rebuilt
     * from a parcel always has type 0.
     */
    public int type = 0;


    public int getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(int serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getServiceDescript() {
        return serviceDescript;
    }

    public void setServiceDescript(String serviceDescript) {
        this.serviceDescript = serviceDescript;
    }

    public int getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(int scanStatus) {
        this.scanStatus = scanStatus;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getServiceIntroPic() {
        return serviceIntroPic;
    }

    public void setServiceIntroPic(String serviceIntroPic) {
        this.serviceIntroPic = serviceIntroPic;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(int serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<ServiceAddress> getServiceAddrs() {
        return serviceAddrs;
    }

    /**
     * Replaces the list reference outright; the caller's list becomes the one later written to the
     * parcel.
     */
    public void setServiceAddrs(List<ServiceAddress> serviceAddrs) {
        this.serviceAddrs = serviceAddrs;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceId);
        dest.writeString(this.ctime);
        dest.writeInt(this.isDel);
        dest.writeString(this.serviceDescript);
        dest.writeString(this.serviceIcon);
        dest.writeInt(this.icon);
        dest.writeString(this.serviceIntroPic);
        dest.writeString(this.serviceName);
        dest.writeInt(this.serviceStatus);
        dest.writeInt(this.serviceTypeId);
        dest.writeInt(this.serviceMode);
        dest.writeString(this.serviceTypeName);
        dest.writeString(this.utime);
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
        dest.writeInt(this.scanStatus);
        dest.writeString(this.url);
        dest.writeString(this.iconUrl);
        dest.writeString(this.labelName);
        dest.writeString(this.serviceUrl);
        // The address list is written last, as a typed list whose elements serialize themselves
        // through ServiceAddress.writeToParcel.
        dest.writeTypedList(this.serviceAddrs);
    }

    /**
     * The no-argument constructor leaves every field at its default: null strings, zero ints, type
     * 0 and the empty address list.
     */
    public Service() {
    }

    /**
     * Rebuilds an instance by reading in the same order writeToParcel wrote; for example, the
     * fifth value read is serviceIcon because serviceIcon was the fifth one written.
     */
    protected Service(Parcel in) {
        this.serviceId = in.readString();
        this.ctime = in.readString();
        this.isDel = in.readInt();
        this.serviceDescript = in.readString();
        this.serviceIcon = in.readString();
        this.icon = in.readInt();
        this.serviceIntroPic = in.readString();
        this.serviceName = in.readString();
        this.serviceStatus = in.readInt();
        this.serviceTypeId = in.readInt();
        this.serviceMode = in.readInt();
        this.serviceTypeName = in.readString();
        this.utime = in.readString();
        this.major = in.readInt();
        this.minor = in.readInt();
        this.scanStatus = in.readInt();
        this.url = in.readString();
        this.iconUrl = in.readString();
        this.labelName = in.readString();
        this.serviceUrl = in.readString();
        // Fills the already-created serviceAddrs list, using ServiceAddress.CREATOR to build each
        // element.
        in.readTypedList(this.serviceAddrs, ServiceAddress.CREATOR);
    }

    /**
     * The framework locates this object through the public static field named CREATOR.
     * createFromParcel delegates to the protected constructor, and newArray allocates an array of
     * null slots of the requested size.
     */
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
