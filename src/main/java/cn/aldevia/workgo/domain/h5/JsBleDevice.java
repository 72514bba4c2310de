/*
 * Holds a device for a web page: name, MAC, UUID, raw manuData bytes, connection flag, rssi and
 * its services. toWritableJBMap builds the whole tree in one pass by calling
 * BleDeviceService.toWritableJBMap, which in turn calls CharacteristicInfo.toWritableJBMap. The
 * page therefore receives a nested device, then services, then chars, then properties.
 * getBleDeviceServiceFromUUid together with BleDeviceService.getCharacteristicInfoFromUUid
 * resolves a service and characteristic pair by their UUIDs.
 */
package cn.aldevia.workgo.domain.h5;

import com.apkfuns.jsbridge.module.WritableJBArray;
import com.apkfuns.jsbridge.module.WritableJBMap;

public class JsBleDevice {

    private String name;
    private String mac;
    private String uuid;
    /**
     * Raw bytes, sent to the page as one int per byte.
     */
    private byte[] manuData;
    private boolean connected;
    private int rssi;
    private BleDeviceService[] services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public byte[] getManuData() {
        return manuData;
    }

    public void setManuData(byte[] manuData) {
        this.manuData = manuData;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BleDeviceService[] getServices() {
        return services;
    }

    public void setServices(BleDeviceService[] services) {
        this.services = services;
    }

    /**
     * Scans linearly for an exact, case-sensitive UUID match and returns the first hit or null.
     * Precondition: services and every element must be non-null, because the loop reads
     * services.length and each getUuid directly.
     */
    public BleDeviceService getBleDeviceServiceFromUUid(String uuid) {
        for (int i = 0; i < services.length; i++) {
            if (services[i].getUuid().equals(uuid)) {
                return services[i];
            }
        }
        return null;
    }

    public WritableJBMap toWritableJBMap() {
        WritableJBMap writableJBMap = new WritableJBMap.Create();
        writableJBMap.putString("name", name);
        writableJBMap.putString("mac", mac);
        writableJBMap.putString("uuid", uuid);
        // manuData is always emitted as an array, empty when the field is null.
        WritableJBArray writableJBArray = new WritableJBArray.Create();
        if (manuData != null) {
            for (int i = 0; i < manuData.length; i++) {
                // Java bytes are signed, so each byte widens to an int in -128..127: 0x7F pushes
                // 127 and 0xFF pushes -1.
                writableJBArray.pushInt(manuData[i]);
            }
        }
        writableJBMap.putArray("manuData", writableJBArray);
        writableJBMap.putBoolean("connected", connected);
        writableJBMap.putInt("rssi", rssi);
        // Services are likewise always emitted as an array, empty when the field is null. Each
        // entry carries its own nested chars.
        WritableJBArray servicesArray = new WritableJBArray.Create();
        if (services != null) {
            for (int i = 0; i < services.length; i++) {
                servicesArray.pushMap(services[i].toWritableJBMap());
            }
        }
        writableJBMap.putArray("services", servicesArray);

        return writableJBMap;
    }
}
