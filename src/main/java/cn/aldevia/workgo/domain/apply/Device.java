/*
 * Describes one device-hosted service: its location, identifiers, timestamps and
 * favorite/recommend flags, filled through plain setters. Implementing Serializable lets the whole
 * object be written by Java serialization, so every field type here must stay serializable.
 * toWriableJBMap copies the fields into a bridge map, keyed by field name, for handing across a JS
 * bridge. The map is built fresh on each call, so later setter changes do not reach a map already
 * returned.
 */
package cn.aldevia.workgo.domain.apply;

import com.apkfuns.jsbridge.module.WritableJBMap;

import java.io.Serializable;

/**
 *
 * 服务详细信息
 * */

public class Device implements Serializable {
    private String addr ;
    private String commonAttr ;
    private String contactWay ;
    /**
     * Creation and update times are kept as strings exactly as received; no parsing or format
     * check happens here.
     */
    private String ctime ;
    private long deviceId ;
    private String deviceName ;
    private String deviceSn ;
    private String deviceUrl ;
    /**
     * isDel is an int flag; nothing here restricts it to 0 or 1.
     */
    private int isDel ;
    /**
     * Coordinates are single-precision floats, which keep about seven significant digits, so a
     * latitude such as 31.2345678 is stored only approximately.
     */
    private float lat ;
    private float lng ;
    private int parkId ;
    private int productId ;
    /**
     * Exposed through getQrCode/setQrCode rather than qrCodeId accessors, while the bridge map
     * uses the key qrCodeId.
     */
    private String qrCodeId ;
    private String serviceName ;
    private String utime ;
    private String serviceIcon;//应用图标
    private int isRecommend;//这个服务是否首页推荐
    private long serviceId;//服务id
    private String providerName;//服务提供商
    private String serviceDescript;//服务描述
    /**
     * The boolean field isFavorite gets the accessor pair isFavorite/setFavorite, so bean tools
     * that derive names from accessors see the property as favorite.
     */
    private boolean isFavorite;//是否收藏
    /**
     * major and minor are plain ints copied straight into the bridge map; nothing here constrains
     * their range.
     */
    private int major;
    private int minor;
    /**
     * date is a long with no unit conversion here; it is copied unchanged into the map under the
     * key date.
     */
    private long date;

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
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

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceDescript() {
        return serviceDescript;
    }

    public void setServiceDescript(String serviceDescript) {
        this.serviceDescript = serviceDescript;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCommonAttr() {
        return commonAttr;
    }

    public void setCommonAttr(String commonAttr) {
        this.commonAttr = commonAttr;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public int getParkId() {
        return parkId;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getQrCode() {
        return qrCodeId;
    }

    public void setQrCode(String qrCode) {
        this.qrCodeId = qrCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Builds a new map on every call and copies each field under a key equal to its field name, so
     * the receiving side reads the same names as the Java fields; primitives go in through their
     * matching put method.
     */
    public WritableJBMap toWriableJBMap(){
        // Create is the concrete map class nested in WritableJBMap; a fresh instance per call
        // means one caller's changes to the returned map never touch another call's result.
        WritableJBMap writableJBMap = new WritableJBMap.Create();
        writableJBMap.putString("addr",addr);
        writableJBMap.putString("commonAttr",commonAttr);
        writableJBMap.putString("contactWay",contactWay);
        writableJBMap.putString("ctime",ctime);
        writableJBMap.putLong("deviceId",deviceId);
        writableJBMap.putString("deviceName",deviceName);
        writableJBMap.putString("deviceSn",deviceSn);
        writableJBMap.putString("deviceUrl",deviceUrl);
        writableJBMap.putInt("isDel",isDel);

        // The float coordinates widen to double here, so the value carries float rounding: 0.1f
        // arrives as 0.10000000149011612.
        writableJBMap.putDouble("lat",lat);
        writableJBMap.putDouble("lng",lng);
        writableJBMap.putInt("parkId",parkId);
        writableJBMap.putInt("productId",productId);
        writableJBMap.putString("qrCodeId",qrCodeId);
        writableJBMap.putString("serviceName",serviceName);
        writableJBMap.putString("utime",utime);
        writableJBMap.putString("serviceIcon",serviceIcon);

        // isRecommend goes in as an int, not a boolean, so the receiver sees a number.
        writableJBMap.putInt("isRecommend",isRecommend);
        writableJBMap.putLong("serviceId",serviceId);
        writableJBMap.putString("serviceIcon",serviceIcon);
        writableJBMap.putString("providerName",providerName);
        writableJBMap.putString("serviceDescript",serviceDescript);
        // isFavorite is the only boolean entry in the map.
        writableJBMap.putBoolean("isFavorite",isFavorite);
        writableJBMap.putInt("major",major);
        writableJBMap.putInt("minor",minor);
        writableJBMap.putLong("date",date);
        return writableJBMap;
    }
}
