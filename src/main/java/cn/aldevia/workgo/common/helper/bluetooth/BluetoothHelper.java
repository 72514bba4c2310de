/*
 * Connects the web-side event bus to a BLE peripheral through the platform BluetoothAdapter and a
 * bound BluetoothLeService. init registers mBleStateChangeReceiver, subscribes to
 * ON_SENDXDEVICEDATA and binds the service, and mBluetoothLeService stays null until that binding
 * completes. connectXDevice starts an LE scan, mLeScanCallback connects when the target address
 * appears, and the receiver turns the connect, disconnect, service-discovery and data broadcasts
 * into STATUS_BLE_CHANGED and ON_RECV_DATA events. mConnect, isConnect, mScanning and
 * mDeviceAddress are shared between these callbacks and pick which branch runs; mConnect must be
 * true for getBleData and getCharacteristic to act.
 */
package cn.aldevia.workgo.common.helper.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import cn.aldevia.workgo.common.ConstantCode;
import cn.aldevia.workgo.common.eventbus.BLEDeviceEvent;
import cn.aldevia.workgo.common.eventbus.Event;
import cn.aldevia.workgo.common.eventbus.EventBusUtils;
import cn.aldevia.workgo.common.eventbus.EventListener;
import cn.aldevia.workgo.common.eventbus.StringEvent;
import cn.aldevia.workgo.common.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class BluetoothHelper {
    private static BluetoothHelper bluetoothHelper;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * mConnect is set true by the GATT_CONNECTED broadcast and also by connectXDevice(id, false)
     * before any connection exists; getBleData and getCharacteristic act only while it is true.
     */
    private boolean mScanning,mConnect=false;
    /**
     * Last isConnect argument to connectXDevice; together with mConnect it selects the branch
     * taken in onLeScan.
     */
    private boolean isConnect;
    /**
     * Target address for the scan callback and the id placed on connection and data events; set
     * only by connectXDevice.
     */
    private String mDeviceAddress;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each use below checks
     * it first.
     */
    private BluetoothLeService mBluetoothLeService;
    private Context mContext;

    /**
     * Builds the helper on the first call and hands back the same object afterwards, so all
     * callers share its flags.
     */
    public static BluetoothHelper getInstance()
	{
		if (bluetoothHelper==null)
		{
            bluetoothHelper=new BluetoothHelper();
		}
		return bluetoothHelper;
	}
    private BluetoothHelper()
    {
    
    }
    /**
     * Returns whether the adapter is enabled, but once BLE and an adapter exist the receiver,
     * listener and service binding are set up regardless. bindService completes asynchronously, so
     * the service is not usable when init returns.
     */
    public boolean init(Context context) {
        mContext = context;
        // Use this check to determine whether BLE is supported on the device. Then
        // you can selectively disable BLE-related features.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            return false;
        }
        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Custom action strings that must equal the ones the receiver switches on; changing one
        // side alone silences that event.
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        mContext.registerReceiver(mBleStateChangeReceiver, filter);
        EventBusUtils.getInstance().addEventListener("cn.aldevia.xwebkit.ON_SENDXDEVICEDATA", eventListener);

        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * Requires init to have obtained the adapter.
     */
    public boolean getBuleStatus()
    {
       return mBluetoothAdapter.isEnabled();
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // The cast assumes the binder is BluetoothLeService's LocalBinder, which holds for a bind
        // within the same process.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    // Writes data sent from xwebkit to the matching characteristic
	private EventListener eventListener = new EventListener() {
        // Same payload as BDEBLEHelper's listener, but UUIDs are matched by substring through
        // getCharacteristic, so short forms like "ffb2" work. Parsing sits outside the try, so a
        // bad number still throws; lookup and write errors are only logged, and the write is
        // dropped without notice when the service is unbound or nothing matches.
        @Override
        public void performed(Event event) {
            String type = event.getType();
            switch (type) {
                case "cn.aldevia.xwebkit.ON_SENDXDEVICEDATA":
                    //获取参数
                    String parm = ((StringEvent) event).getArgs();
                    Type typeToken = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, Object> parmMap = new Gson().fromJson(parm, typeToken);
                    String serviceUUID = (String) parmMap.get("serviceUUID");
                    String charUUID = (String) parmMap.get("charUUID");
                    //将逗号分隔字符串转换成字节数组
                    String[] dataStrArray = ((String) parmMap.get("data")).split(",");
                    byte[] data = new byte[dataStrArray.length];
                    for (int i = 0; i < dataStrArray.length; i++) {
                        // Low 8 bits only: 300 becomes 44 and -1 becomes 0xff.
                        data[i] = (byte) (Integer.valueOf(dataStrArray[i]) & 0xff);
                    }
                    try {
                        BluetoothGattCharacteristic characteristic=getCharacteristic(serviceUUID,charUUID);
                        if (mBluetoothLeService != null && characteristic != null) {
                            mBluetoothLeService.setWriteCharacteristic(characteristic, data);
                        }
                    }
                    catch (Exception exception)
                    {
                        LogUtil.e("write to " + charUUID + " failed: " + exception);
                    }
                    break;
            }
        }
	};

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private BroadcastReceiver mBleStateChangeReceiver = new BroadcastReceiver() {
        // Maps the action to a code first and then handles the code; ACL_CONNECTED and
        // ACL_DISCONNECTED are registered but map to -1, which no case handles, so they are
        // ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            BleDevice device = new BleDevice();
            final String action = intent.getAction();
            int code;
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    code = 0;
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
                    code = 1;
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                    code = 2;
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":
                    code = 3;
                    break;
                case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE":
                    code = 4;
                    break;
                default:
                    code = -1;
                    break;
            }
            switch (code) {
                case 0:
                    // Only STATE_ON and STATE_OFF are forwarded, as "on" and "off", where
                    // BDEBLEHelper sends "poweredOn" and "poweredOff"; other states are only
                    // logged. The event source here is the receiver, not the helper.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON) {
                        EventBusUtils.getInstance().dispatchEvent(StringEvent.newInstance(this,
                                "cn.aldevia.xwebkit.ON_BLE_STATUS_CHANGED","on"));
                    }
                    else if (state == BluetoothAdapter.STATE_OFF) {
                        EventBusUtils.getInstance().dispatchEvent(StringEvent.newInstance(this,
                                "cn.aldevia.xwebkit.ON_BLE_STATUS_CHANGED","off"));
                    }
                    LogUtil.v("Bluetooth state onChange:" + state);
                    break;

                // getBleData does nothing unless mConnect is already true, so this depends on the
                // connected broadcast arriving before services are discovered.
                case 3:
                    getBleData();
                    break;
                // The event carries mDeviceAddress rather than any address from the intent.
                case 2:
                    mConnect= false;
                    device.setState(2);
                    device.setDeviceId(mDeviceAddress);
                    EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.STATUS_BLE_CHANGED",device));
                    break;
                case 1:
                    // Setting mConnect here stops the scan callback from calling connect again and
                    // enables getCharacteristic and getBleData.
                    mConnect = true;
                    device.setState(1);
                    device.setDeviceId(mDeviceAddress);
                    EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.STATUS_BLE_CHANGED",device));
                    break;
                case 4:
                    // ACTION_DATA_AVAILABLE: received data from the device.  This can be a result of read or notification operations.
                    byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    if (data != null) {
                        //发送返回数据
                        BleDevice bleDevice =new  BleDevice();
                        bleDevice.setData(data);
                        bleDevice.setDeviceId(mDeviceAddress);
                        EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.ON_RECV_DATA",bleDevice));
                    }
                    break;
            }
        }
    };

    /**
     * Shared by startScan and connectXDevice, so stopScan also ends a scan started for a
     * connection. The three checks are independent and more than one can fire for a single result.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
				    // After connectXDevice(id, false) mConnect is true and isConnect false, so the
				    // target's advertisement is relayed as received data.
				    if (mConnect&&!isConnect&&device.getAddress().equals(mDeviceAddress)) {
                        //搜索设备时回调
                        BleDevice bleDevice=new BleDevice();
                        bleDevice.setData(scanRecord);
                        bleDevice.setDeviceId( device.getAddress());
                        bleDevice.setDevice(device);
                        EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.ON_RECV_DATA",bleDevice));
                    }
                    // After connectXDevice(id, true): the scan is not stopped here, so connect can
                    // be called for each advertisement until GATT_CONNECTED sets mConnect.
                    if (!mConnect&&isConnect&&device.getAddress().equals(mDeviceAddress)) {
                        //第二步、连接到匹配的设备
                        if (mBluetoothLeService != null &&mBluetoothLeService.initialize()) {
                            mBluetoothLeService.connect(mDeviceAddress);
                        }
                    }
                    // Only startScan sets mScanning; this is the one event that includes RSSI.
                    if (mScanning) {
                        //扫描状态返回扫描数据
                        BleDevice bleDevice=new BleDevice();
                        bleDevice.setData(scanRecord);
                        bleDevice.setDeviceId(device.getAddress());
                        bleDevice.setDevice(device);
                        bleDevice.setRssi(rssi);
                        EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.ON_BLE_SCAN",bleDevice));

                    }
                }
            };


    /**
     * Reports CODE_SUCCESS without checking the result of startLeScan.
     */
    public int startScan()
    {
        mScanning=true;
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        return ConstantCode.CODE_SUCCESS;
    }

    public int stopScan()
    {
        mScanning=false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        return ConstantCode.CODE_SUCCESS;
    }

    /**
     * Clearing mScanning keeps the scan started here from emitting ON_BLE_SCAN. Both branches
     * scan; the false branch sets mConnect and sends state 1, the true branch clears mConnect,
     * sends state 0 and leaves connecting to onLeScan.
     */
    public int connectXDevice(String deviceId,boolean isConnect)
    {
        mScanning=false;
        this.isConnect=isConnect;
        BleDevice device = new BleDevice();
        if (!isConnect) {
            //未连接，启动连接
            mDeviceAddress = deviceId;
            mConnect = true;
            //开始连接
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            device.setState(1);
            device.setDeviceId(deviceId);
            EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.STATUS_BLE_CHANGED",device));
        } else {
            // Scan for the device; the scan callback connects once it is found
            mDeviceAddress = deviceId;
            device.setState(0);
            mConnect = false;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            device.setDeviceId(mDeviceAddress);
            EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.STATUS_BLE_CHANGED",device));
        }
        return ConstantCode.CODE_SUCCESS;
    }

    /**
     * deviceId is ignored. mConnect is cleared at once, so writes and notification setup stop; any
     * state 2 event comes from the GATT_DISCONNECTED broadcast handler.
     */
    public int disconnectXDevice(String deviceId) {
       mConnect=false;
       if (mBluetoothLeService!=null)
       {
          mBluetoothLeService.disconnect();
       }
        return ConstantCode.CODE_SUCCESS;
    }


    /**
     * Enables notifications on characteristics that have PROPERTY_NOTIFY and a UUID containing
     * "ffb2", inside services whose UUID contains "ffb0". indexOf > 0 rejects a match at position
     * 0; in the standard form "0000ffb0-0000-1000-8000-00805f9b34fb" the match is at index 4 and
     * passes. Any exception is logged and the remaining services are skipped.
     */
    public void getBleData() {
        try {
            if (mConnect == true) {
                if (mBluetoothLeService != null) {
                    List<BluetoothGattService> gattServices = mBluetoothLeService.getSupportedGattServices();
                    for (BluetoothGattService gattService : gattServices) { //筛选指定的service
                            if (gattService.getUuid().toString().indexOf("ffb0") > 0) {
                            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics(); //筛选指定的character
                            for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattCharacteristics) {
                                if (bluetoothGattCharacteristic != null) {
                                    int charaProp = bluetoothGattCharacteristic.getProperties();
                                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                        if (bluetoothGattCharacteristic.getUuid().toString().indexOf("ffb2") > 0) {
                                            //设置监听
                                            mBluetoothLeService.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception exception) {
            LogUtil.e("notification setup failed: " + exception);
        }
    }

    /**
     * Matches the lowercased input as a substring of the lowercase UUID strings, so "FFB2" matches
     * "0000ffb2-...". The loops do not stop on a match, so the last matching characteristic wins;
     * null is returned when not connected, when unbound or when nothing matches.
     */
    private BluetoothGattCharacteristic getCharacteristic(String serviceUUID,String charUUID)
    {
        BluetoothGattCharacteristic characteristic = null;
        if (mConnect==true) {
            if(mBluetoothLeService != null){
                List<BluetoothGattService> gattServices = mBluetoothLeService.getSupportedGattServices();
                for (BluetoothGattService gattService : gattServices) { //筛选指定的service
                    if (gattService.getUuid().toString().indexOf(serviceUUID.toLowerCase())>=0) {
                        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics(); //筛选指定的character
                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattCharacteristics) {
                            if(bluetoothGattCharacteristic != null&&bluetoothGattCharacteristic.getUuid().toString().indexOf(charUUID.toLowerCase())>=0){
                                characteristic = bluetoothGattCharacteristic;
                            }
                        }
                    }
                }
            }
        }
        return characteristic;
    }
}
