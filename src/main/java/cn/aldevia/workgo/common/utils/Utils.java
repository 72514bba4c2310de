/*
 * Turns a BLE characteristic's property bit mask into readable names joined by "|", testing each
 * known flag in a fixed order.
 */
package cn.aldevia.workgo.common.utils;

import android.bluetooth.BluetoothGattCharacteristic;

public final class Utils {

    private Utils() {
    }

    /**
     * BLE特征值属性转文字, 多个属性以"|"分隔
     */
    public static String getCharPropertie(int properties) {
        // Names follow the order of the calls below. For example, READ|NOTIFY (0x02|0x10 = 0x12)
        // gives "read|notify", and 0 gives an empty string.
        StringBuilder sb = new StringBuilder();
        append(sb, properties, BluetoothGattCharacteristic.PROPERTY_BROADCAST, "broadcast");
        append(sb, properties, BluetoothGattCharacteristic.PROPERTY_READ, "read");
        append(sb, properties, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, "writeNoResponse");
        append(sb, properties, BluetoothGattCharacteristic.PROPERTY_WRITE, "write");
        append(sb, properties, BluetoothGattCharacteristic.PROPERTY_NOTIFY, "notify");
        append(sb, properties, BluetoothGattCharacteristic.PROPERTY_INDICATE, "indicate");
        append(sb, properties, BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE, "signedWrite");
        append(sb, properties, BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS, "extendedProps");
        return sb.toString();
    }

    private static void append(StringBuilder sb, int properties, int flag, String name) {
        if ((properties & flag) != 0) {
            // A separator goes only before the second and later names, so the result never starts
            // or ends with "|". Bits not listed above are ignored.
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(name);
        }
    }
}
