/*
 * Carries a BleDevice payload with a sender and a string type, made through the constructor or the
 * newInstance factory; the static strings are the type values this event is given.
 */
package cn.aldevia.workgo.common.eventbus;

import cn.aldevia.workgo.common.helper.bluetooth.BleDevice;

public class BLEDeviceEvent extends DataEvent<BleDevice> {
    /**
     * Holds the same string as BLEDeviceServiceEvent.GET_SERVICE_LIST, so the two constants are
     * interchangeable as type keys.
     */
    public static final String GET_SERVICE_LIST = "com.iworkgo.workgo.GET_SERVICE_LIST";
    public static final String ON_SCAN = "com.iworkgo.workgo.ON_BLE_SCAN";
    //蓝牙状态改变
    public static final String STATUS_CHANGED = "com.iworkgo.workgo.STATUS_BLE_CHANGED";
    //收到蓝牙数据
    public static final String ON_RECV_DATA = "com.iworkgo.workgo.ON_RECV_DATA";

    public BLEDeviceEvent(Object sender, String type, final BleDevice args) {
        super(sender, type, args);
    }

    public static BLEDeviceEvent newInstance(Object sender, String type, final BleDevice args) {
        return new BLEDeviceEvent(sender, type, args);
    }
}
