/*
 * Parses a BLE advertisement into an iBeacon record. fromScanData walks the length-prefixed
 * structures and stops at a zero length or the end of the array. On the first structure matching
 * the pattern it reads UUID, major, minor and txPower, then adds the RSSI, the device address and
 * the current time.
 */
package cn.aldevia.workgo.domain.h5;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * 从 BLE 广播数据解析 iBeacon
 */
public class iBeaconClass {

    public static class iBeacon {
        public int major;
        public int minor;
        public String proximityUuid;
        public String bluetoothAddress;
        public int txPower;
        public int rssi;
        public long date;
    }

    /**
     * 广播中找厂商数据段：长度 0x1A、类型 0xFF、厂商 2 字节、0x02 0x15、UUID 16 字节、major、minor、txPower；没有则返回 null
     */
    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return null;
        }
        int pos = 0;
        while (pos + 1 < scanData.length) {
            // Length is read unsigned, and pos moves by length+1; for example, a structure whose
            // length byte is 2 moves pos from 0 to 3.
            int length = scanData[pos] & 0xff;
            if (length == 0) {
                return null;
            }
            // pos + 26 < length keeps the txPower byte at start+20 inside the array. The two bytes
            // at pos+2 and pos+3 are not compared.
            if (length >= 0x1a && pos + 26 < scanData.length && (scanData[pos + 1] & 0xff) == 0xff
                    && scanData[pos + 4] == 0x02 && scanData[pos + 5] == 0x15) {
                int start = pos + 6;
                long msb = 0, lsb = 0;
                for (int i = 0; i < 8; i++) {
                    // Big-endian: the first eight UUID bytes fill msb and the last eight fill lsb,
                    // as UUID(msb, lsb) expects; for example, bytes 0x01..0x08 give msb
                    // 0x0102030405060708.
                    msb = (msb << 8) | (scanData[start + i] & 0xff);
                    lsb = (lsb << 8) | (scanData[start + 8 + i] & 0xff);
                }
                iBeacon beacon = new iBeacon();
                beacon.proximityUuid = new UUID(msb, lsb).toString();
                // Unsigned big-endian 16-bit value; for example, bytes 0x01 0x02 give 258.
                beacon.major = ((scanData[start + 16] & 0xff) << 8) | (scanData[start + 17] & 0xff);
                beacon.minor = ((scanData[start + 18] & 0xff) << 8) | (scanData[start + 19] & 0xff);
                // Left signed, so a byte of 0xC5 gives -59.
                beacon.txPower = scanData[start + 20];
                beacon.rssi = rssi;
                beacon.bluetoothAddress = device == null ? null : device.getAddress();
                beacon.date = System.currentTimeMillis();
                return beacon;
            }
            pos += length + 1;
        }
        return null;
    }
}
