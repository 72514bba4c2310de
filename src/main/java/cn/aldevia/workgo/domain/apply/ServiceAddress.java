/*
 * Holds one address of a service as four strings and parcels them so a Service can carry its
 * address list across components; writeToParcel and the private Parcel constructor must keep the
 * same field order.
 */
package cn.aldevia.workgo.domain.apply;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务地址
 */

public class ServiceAddress implements Parcelable {
    private String serviceAddrId;//服务地址 ID
    private String addr;//服务地址描述
    /**
     * The sort number is text, so comparing two values as strings puts "10" before "9".
     */
    private String sortNum;//排序号
    private String utime;

    public String getServiceAddrId() {
        return serviceAddrId;
    }

    public void setServiceAddrId(String serviceAddrId) {
        this.serviceAddrId = serviceAddrId;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    /**
     * Returns 0 since nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceAddrId);
        dest.writeString(this.addr);
        dest.writeString(this.sortNum);
        dest.writeString(this.utime);
    }

    public ServiceAddress() {
    }

    /**
     * Private, so instances come from parcels only through CREATOR, which Service uses when
     * reading its address list.
     */
    private ServiceAddress(Parcel in) {
        this.serviceAddrId = in.readString();
        this.addr = in.readString();
        this.sortNum = in.readString();
        this.utime = in.readString();
    }

    /**
     * Needed by readTypedList in Service to turn each parcelled entry back into a ServiceAddress.
     */
    public static final Parcelable.Creator<ServiceAddress> CREATOR = new Parcelable.Creator<ServiceAddress>() {
        @Override
        public ServiceAddress createFromParcel(Parcel source) {
            return new ServiceAddress(source);
        }

        @Override
        public ServiceAddress[] newArray(int size) {
            return new ServiceAddress[size];
        }
    };
}
