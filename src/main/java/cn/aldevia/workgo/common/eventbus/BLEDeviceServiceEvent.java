/*
 * Carries a list of BluetoothGattService objects as the payload of a typed event; newInstance only
 * forwards to the constructor, and its one type string equals BLEDeviceEvent.GET_SERVICE_LIST.
 */
package cn.aldevia.workgo.common.eventbus;

import android.bluetooth.BluetoothGattService;

import java.util.List;

public class BLEDeviceServiceEvent extends DataEvent<List<BluetoothGattService>>{

    public static final String GET_SERVICE_LIST = "com.iworkgo.workgo.GET_SERVICE_LIST";

    public BLEDeviceServiceEvent(Object sender, String type, final List<BluetoothGattService> args) {
        super(sender, type, args);
    }

    public static BLEDeviceServiceEvent newInstance(Object sender, String type, final List<BluetoothGattService> args) {
        return new BLEDeviceServiceEvent(sender, type, args);
    }
}
