/*
 * Drives BLE serial ports. The constructor registers a receiver for adapter state changes and
 * reports ready. enumAllPorts runs one LE scan for ENUM_PERIOD, reporting each new address once
 * through didFoundPort and every advertisement through didLeScan. openPort connects over GATT,
 * discovers services and reports the result through didOpenPort; a disconnect closes the GATT and
 * reports didClosePort. Writes report through didPackageSended, reads and notifications reach the
 * caller on the main thread through didPackageReceived, and closeACSUtility tears down the scan,
 * the GATT and the receiver.
 */
package cn.aldevia.workgo.common.helper.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * BLE 串口工具：搜索端口（设备）、打开/关闭端口（GATT 连接）、读写特征值、订阅通知
 */
public class ACSUtility {
    /**
     * The value is in milliseconds, since postDelayed takes it, so 10000 means 10 s.
     */
    private static final long ENUM_PERIOD = 10000;//一次搜索的时长
    /**
     * This is the standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it asks the peripheral to send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final IACSUtilityCallback userCallback;
    private final BluetoothAdapter mAdapter;
    /**
     * Bound to the main looper, so the scan timeout and received data run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the addresses seen in the current scan, and is cleared when each scan starts.
     */
    private final Set<String> mFoundPorts = new HashSet<>();
    /**
     * True only while a startLeScan call has succeeded and stopEnum has not yet run, and it guards
     * the stopLeScan call.
     */
    private boolean mEnumerating;
    /**
     * Prevents a second unregisterReceiver call, which would throw IllegalArgumentException.
     */
    private boolean mReceiverRegistered;
    /**
     * The current connection. It is null before openPort, after closeACSUtility, and after a
     * disconnect callback for this same GATT.
     */
    private BluetoothGatt mGatt;
    /**
     * The port from the last openPort, which is passed to the connection and data callbacks.
     */
    private blePort mPort;
    /**
     * Written only by closeACSUtility and the connection-state callback.
     */
    private boolean mConnected;

    /**
     * utilReadyForUse fires inside the constructor. didFinishedEnumPorts and didPackageReceived
     * arrive on the main thread, and the GATT and scan callbacks arrive on whatever thread the
     * system uses.
     */
    public interface IACSUtilityCallback {
        void utilReadyForUse();

        void didFoundPort(blePort newPort);

        void didFinishedEnumPorts();

        void didOpenPort(blePort port, Boolean bSuccess);

        void didClosePort(blePort port);

        void didPackageSended(boolean succeed);

        void didPackageReceived(blePort port, byte[] receivedPackage, String serviceUUid, String charUUid);

        void didLeScan(blePort port, byte[] scanRecord);

        void didBLEStateChanged(int state);

        void heartbeatDebug();
    }

    public static class blePort {
        public BluetoothDevice _device;

        public blePort(String address) {
            // getRemoteDevice throws IllegalArgumentException for an address that is not well
            // formed.
            this(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        }

        blePort(BluetoothDevice device) {
            _device = device;
        }
    }

    public ACSUtility(Context context, IACSUtilityCallback callback) {
        // The application context is used so the utility does not hold an activity, and the
        // receiver is registered on it too.
        mContext = context.getApplicationContext();
        userCallback = callback;
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null when the Bluetooth service is missing, in which case isEnabled is
        // false and scans do nothing.
        mAdapter = manager == null ? null : manager.getAdapter();
        mContext.registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mReceiverRegistered = true;
        // Fires before the constructor returns, so a caller field meant to hold this object is
        // still unassigned inside the callback.
        userCallback.utilReadyForUse();
    }

    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean isConnect() {
        // Already true after the link connects, before service discovery has finished.
        return mConnected;
    }

    /**
     * 启动一次搜索，ENUM_PERIOD 后结束
     */
    public void enumAllPorts() {
        // Stopping first leaves at most one scan and one pending timeout.
        stopEnum();
        if (!isEnabled()) {
            // When Bluetooth is off nothing starts, and didFinishedEnumPorts is not reported.
            return;
        }
        mFoundPorts.clear();
        // If startLeScan refuses, the flag stays false, but the timeout is still posted, so
        // didFinishedEnumPorts still arrives after 10 s.
        mEnumerating = mAdapter.startLeScan(mScanCallback);
        mHandler.postDelayed(mEnumTimeout, ENUM_PERIOD);
    }

    public void stopEnum() {
        // Removing the timeout means a manual stop does not report didFinishedEnumPorts.
        mHandler.removeCallbacks(mEnumTimeout);
        if (mEnumerating) {
            mEnumerating = false;
            mAdapter.stopLeScan(mScanCallback);
        }
    }

    public void openPort(blePort port) {
        mPort = port;
        // autoConnect false makes one direct attempt, and the outcome arrives in
        // onConnectionStateChange.
        mGatt = port._device.connectGatt(mContext, false, mGattCallback);
    }

    public void closePort() {
        if (mGatt != null) {
            // The disconnect is asynchronous; the cleanup and didClosePort happen in the
            // STATE_DISCONNECTED callback.
            mGatt.disconnect();
        }
    }

    public void closeACSUtility() {
        stopEnum();
        if (mGatt != null) {
            // After close no more GATT callbacks arrive, so this path does not report
            // didClosePort.
            mGatt.close();
            mGatt = null;
        }
        mConnected = false;
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            mContext.unregisterReceiver(mStateReceiver);
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns a new empty list while there is no connection; getServices stays empty until
        // discovery completes.
        return mGatt == null ? new ArrayList<BluetoothGattService>() : mGatt.getServices();
    }

    public void writePort(byte[] data, UUID serviceUUID, UUID charUUID) {
        // Reading the field once makes the null check and the write act on the same object.
        BluetoothGatt gatt = mGatt; //断开回调在 binder 线程会把 mGatt 置空
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(charUUID);
        // A missing connection, service or characteristic is reported as failure at once, on the
        // caller's thread.
        if (characteristic == null) {
            userCallback.didPackageSended(false);
            return;
        }
        characteristic.setValue(data);
        // False means the write was not queued. Otherwise the result arrives later through
        // onCharacteristicWrite.
        if (!gatt.writeCharacteristic(characteristic)) {
            userCallback.didPackageSended(false);
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mGatt != null) {
            // The value comes back through onCharacteristicRead and then didPackageReceived, and
            // nothing happens when there is no connection.
            mGatt.readCharacteristic(characteristic);
        }
    }

    public void setACSNotification(BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        if (mGatt == null) {
            return;
        }
        // Enabling it locally only routes incoming notifications. The peripheral starts sending
        // only once the descriptor is written below.
        mGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // Without that descriptor only the local flag is set, and no request reaches the
        // peripheral.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(descriptor);
        }
    }

    private final Runnable mEnumTimeout = new Runnable() {
        @Override
        public void run() {
            // Calls stopEnum, which also removes this runnable, and then reports that the scan has
            // ended.
            stopEnum();
            userCallback.didFinishedEnumPorts();
        }
    };

    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            blePort port = new blePort(device);
            // Set.add returns false for an address already seen. Example: one device advertising
            // three times gives one didFoundPort and three didLeScan calls.
            if (mFoundPorts.add(device.getAddress())) {
                userCallback.didFoundPort(port);
            }
            userCallback.didLeScan(port, scanRecord);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                // The user is not told about the connection yet; didOpenPort follows only once
                // discovery finishes.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnected = false;
                // Releases the GATT client for every disconnect, whether or not it was requested.
                gatt.close();
                // The check keeps a newer connection made by a later openPort from being cleared.
                if (gatt == mGatt) {
                    mGatt = null;
                }
                // A connect attempt that fails also arrives as DISCONNECTED, so callers then see
                // didClosePort rather than didOpenPort with false.
                userCallback.didClosePort(mPort);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery reports false but leaves the link connected.
            userCallback.didOpenPort(mPort, status == BluetoothGatt.GATT_SUCCESS);
        }

        //Android 13 起系统调用带 value 的回调，之前调用不带的
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Passes the characteristic's current value to the four-argument form, so both paths
            // share one handler.
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // Failed reads are dropped and are not reported to the user.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                received(characteristic, value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications take the same path as reads, and both end in didPackageReceived.
            received(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(characteristic, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Reports the outcome of a write queued by writePort, on the GATT callback thread.
            userCallback.didPackageSended(status == BluetoothGatt.GATT_SUCCESS);
        }
    };

    //数据在主线程交给使用者（GATT 回调在 binder 线程）
    private void received(final BluetoothGattCharacteristic characteristic, final byte[] value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mPort is read when the runnable runs on the main thread, not when the data
                // arrived. Both UUIDs are passed as strings.
                userCallback.didPackageReceived(mPort, value,
                        characteristic.getService().getUuid().toString(), characteristic.getUuid().toString());
            }
        });
    }

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports every adapter state change while the receiver is registered, with ERROR if
            // the extra is missing.
            userCallback.didBLEStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    };
}
