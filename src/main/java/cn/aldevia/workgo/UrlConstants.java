/*
 * Holds fixed absolute web addresses as compile-time string constants, labelled by the existing
 * comments. The door lock address already carries a mac query parameter, so any further parameters
 * must be appended with & rather than ?.
 */
package cn.aldevia.workgo;

public class UrlConstants {

    //联系管家
    public static final String CONTACT_HOUSEKEEPER_URL = "http://sharing.apartment.example/tel.html";

    //智能公寓
    public static final String SMART_HOME_URL = "http://sharing.apartment.example/house.html";

    //生活服务
    public static final String LIFE_URL = "http://sharing.apartment.example/service.html";

    //我的报修
    public static final String REPAIR_URL = "http://room.parkapp.example/gogoroom/jump/repairMy";

    //缴费记录
    public static final String PAYMENT_URL = "http://room.parkapp.example/gogoroom/jump/paybill";

    //我的合同
    public static final String LEASE_URL = "http://room.parkapp.example/gogoroom/jump/contractMy";

    //门锁
    public static final String DOOR_LOCK_URL = "http://devicebox.parkapp.example/devicebox/box/gateLock?mac=1215656";
}
