package cn.aldevia.workgo.common.helper.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备及其最近一包数据
 */
public class BleDevice {
    private String deviceId;
    private BluetoothDevice device;
    private int rssi;
    private int state;//0 连接中 1 已连接 2 已断开
    private byte[] data;
    private String dataFromServiceUUid;
    private String dataFromCharUUid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDataFromServiceUUid() {
        return dataFromServiceUUid;
    }

    public void setDataFromServiceUUid(String dataFromServiceUUid) {
        this.dataFromServiceUUid = dataFromServiceUUid;
    }

    public String getDataFromCharUUid() {
        return dataFromCharUUid;
    }

    public void setDataFromCharUUid(String dataFromCharUUid) {
        this.dataFromCharUUid = dataFromCharUUid;
    }
}
