/*
 * Keeps scanned BLE devices in a static concurrent map keyed by MAC address and exposes them as a
 * list; entries without a MAC are never stored.
 */
package cn.aldevia.workgo.common.manager;

import android.text.TextUtils;

import cn.aldevia.workgo.domain.h5.JsBleDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsDeviceManager {
    private static JsDeviceManager instance;
    private static final String TAG = "DeviceManage";

    public static ConcurrentHashMap<String, JsBleDevice> deviceMap = new ConcurrentHashMap();
    public final static ArrayList<JsBleDevice> listDev = new ArrayList<JsBleDevice>();

    public static JsDeviceManager getInstance() {
        if (instance == null) {
            instance = new JsDeviceManager();
        }
        return instance;
    }

    private JsDeviceManager() {
    }

    /**
     * Refills and returns the one shared static list. Every caller gets the same list object, and
     * the next call clears what an earlier caller received.
     */
    public synchronized ArrayList<JsBleDevice> getDevices() {
        listDev.clear();
        Iterator<Map.Entry<String, JsBleDevice>> iter = deviceMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, JsBleDevice> entry = iter.next();
            listDev.add(entry.getValue());
        }
        return listDev;
    }

    public void addDevice(JsBleDevice dev) {
        if (dev == null) {
            return;
        }
        if (dev.getMac() != null) {
            deviceMap.put(dev.getMac(), dev);
        }
    }

    /**
     * Removing before putting leaves the map with exactly one entry for the MAC, holding the new
     * object.
     */
    public void updateDevice(JsBleDevice device) {
        if (device == null || device.getMac() == null) {
            return;
        }
        deviceMap.remove(device.getMac());
        deviceMap.put(device.getMac(), device);

    }

    public void updateNoSaveDevice(JsBleDevice dev) {
        if (dev == null || dev.getMac() == null) {
            return;
        }
        deviceMap.remove(dev.getMac());
        deviceMap.put(dev.getMac(), dev);
    }

    public void removeDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        deviceMap.remove(mac);
    }

    /**
     * A null MAC makes ConcurrentHashMap.get throw NullPointerException; an unknown MAC returns
     * null.
     */
    public JsBleDevice getDevice(String mac) {
        return deviceMap.get(mac);
    }
}
