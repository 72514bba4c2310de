/*
 * Wraps an ACSUtility instance as one shared helper that links the web-side event bus to a BLE
 * peripheral. init registers a listener for ON_SENDXDEVICEDATA, whose comma-separated bytes are
 * written to a given service and characteristic, and creates the utility with userCallback. That
 * callback turns port open and close, received packages, scan results and adapter state into
 * STATUS_BLE_CHANGED, ON_RECV_DATA, ON_BLE_SCAN and ON_BLE_STATUS_CHANGED events. The flags
 * mScanning, isConnect and isPortOpen, set by startScan, stopScan, connectXDevice and the
 * callbacks, decide which scan results are forwarded. init must run before the methods that use
 * utility without a null check, and stop undoes it.
 */
package cn.aldevia.workgo.common.helper.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.aldevia.workgo.common.ConstantCode;
import cn.aldevia.workgo.common.eventbus.BLEDeviceEvent;
import cn.aldevia.workgo.common.eventbus.BLEDeviceServiceEvent;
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
import java.util.UUID;

public class BDEBLEHelper {
    /**
     * Created lazily by getInstance; every caller shares this one object and therefore its
     * connection flags.
     */
    private static BDEBLEHelper bluetoothHelper;
    /**
     * True from startScan until stopScan, didFinishedEnumPorts or connectXDevice; only then are
     * scan results sent as ON_BLE_SCAN.
     */
    private boolean mScanning;
    /**
     * Last isConnect argument passed to connectXDevice; when it is false and isPortOpen is true,
     * didLeScan relays the target's scan record as ON_RECV_DATA.
     */
    private boolean isConnect;
    /**
     * Set true by a successful didOpenPort and also by connectXDevice(id, false) before any port
     * is opened; cleared by didClosePort or a failed open.
     */
    private boolean isPortOpen;
    private Context mContext;
    private ACSUtility utility;
    private boolean utilAvaliable;
    /**
     * Address that didLeScan compares against; set only by connectXDevice(id, false).
     */
    private String mDeviceAddress;

    /**
     * Builds the helper on the first call and hands back the same object afterwards; there is no
     * locking around the null check.
     */
    public static BDEBLEHelper getInstance()
    {
        if (bluetoothHelper==null)
        {
            bluetoothHelper=new BDEBLEHelper();
        }
        return bluetoothHelper;
    }
    private BDEBLEHelper()
    {

    }
    /**
     * Returns false if the device lacks BLE, before anything is registered, or if Bluetooth is
     * off; in the second case the listener and utility already exist, so stop() is still needed to
     * release them.
     */
    public boolean init(Context context) {
        mContext = context;
        // Use this check to determine whether BLE is supported on the device. Then
        // you can selectively disable BLE-related features.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        EventBusUtils.getInstance().addEventListener("cn.aldevia.xwebkit.ON_SENDXDEVICEDATA", eventListener);

        utility = new ACSUtility(mContext,userCallback);

        // Reports whether Bluetooth is currently enabled.
        if (!utility.isEnabled()) {
            return false;
        }

        return true;
    }

    /**
     * Removes the listener and closes the utility; the null check lets it run after an init that
     * returned at the feature check.
     */
    public void stop()
    {
        EventBusUtils.getInstance().removeEventListener(eventListener);
        if (utility!=null)
        {
            utility.closeACSUtility();
        }
    }

    /**
     * Expects a JSON object with serviceUUID, charUUID and data, where data holds comma-separated
     * decimal integers; a missing key or non-numeric entry throws out of performed, since nothing
     * here catches it.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void performed(Event event) {
             String type=event.getType();
            switch (type) {
                case "cn.aldevia.xwebkit.ON_SENDXDEVICEDATA":
                    //获取参数
                    String parm = ((StringEvent) event).getArgs();
                    Type typeToken = new TypeToken<Map<String, Object>>() {
                    }.getType();
                    Map<String, Object> parmMap = new Gson().fromJson(parm, typeToken);
                    String serviceUUID = (String) parmMap.get("serviceUUID");
                    String charUUID = (String) parmMap.get("charUUID");
                    String[] dataStrArray = ((String) parmMap.get("data")).split(",");
                    byte[] databyteArray = new byte[dataStrArray.length];
                    //将逗号分隔字符串转换成字节数组
                    for (int i = 0; i < dataStrArray.length; i++) {
                        int value = Integer.valueOf(dataStrArray[i]);
                        // Only the low 8 bits are kept: "12,300,-1" becomes bytes 12, 44 and -1
                        // (0xff).
                        databyteArray[i] = (byte) (value & 0xff);
                    }
                    // UUID.fromString needs the full 8-4-4-4-12 form; a short form such as "ffb0"
                    // throws IllegalArgumentException.
                    utility.writePort(databyteArray, UUID.fromString(serviceUUID), UUID.fromString(charUUID));
                    break;
            }
        }
    };

    //扫描时发现
    //连接时连接成功
    //断开连接连接
    //发现服务
    //数据接收
    private ACSUtility.IACSUtilityCallback userCallback = new ACSUtility.IACSUtilityCallback() {
        // Callbacks from ACSUtility; each event is dispatched with userCallback as its source.
        // utilReadyForUse only records readiness in utilAvaliable.
        @Override
        public void utilReadyForUse() {
            utilAvaliable = true;
        }

        @Override
        public void didFoundPort(ACSUtility.blePort newPort) {
        }

        @Override
        public void didFinishedEnumPorts() {
            // Enumeration has ended, so later didLeScan results are no longer reported as
            // ON_BLE_SCAN until startScan runs again.
            mScanning=false;

        }

        // Reports the open result as state 1 on success or 2 on failure, the same state
        // didClosePort sends, and records it in isPortOpen so connectXDevice closes it before
        // opening another port.
        @Override
        public void didOpenPort(ACSUtility.blePort port, Boolean bSuccess) {
            //双模模块为连接成功。
            BleDevice device=new BleDevice();
            device.setState(bSuccess ? 1 : 2);
            device.setDeviceId(port._device.getAddress());
            isPortOpen=bSuccess;
            EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(userCallback,"com.iworkgo.workgo.STATUS_BLE_CHANGED",device));

        }

        @Override
        public void didClosePort(ACSUtility.blePort port) {
            //ble模块断开连接
            isPortOpen=false;
            BleDevice device=new BleDevice();
            device.setState(2);
            device.setDeviceId(port._device.getAddress());
            EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(userCallback,"com.iworkgo.workgo.STATUS_BLE_CHANGED",device));
        }

        @Override
        public void didPackageSended(boolean succeed) {
        }

        // Null packages are dropped; otherwise the bytes go out as ON_RECV_DATA tagged with the
        // service and characteristic they came from.
        @Override
        public void didPackageReceived(ACSUtility.blePort port, byte[] receivedPackage,String serviceUUid,String charUUid) {
            if (receivedPackage != null) {

                BleDevice bleDevice =new  BleDevice();
                bleDevice.setData(receivedPackage);
                bleDevice.setDataFromServiceUUid(serviceUUid);
                bleDevice.setDataFromCharUUid(charUUid);
                bleDevice.setDeviceId(port._device.getAddress());
                EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(userCallback,"com.iworkgo.workgo.ON_RECV_DATA",bleDevice));
            }
        }

        // The two checks are independent, so during a scan while a target is set one result can
        // produce both an ON_BLE_SCAN and an ON_RECV_DATA event.
        @Override
        public void didLeScan(ACSUtility.blePort port, byte[] scanRecord) {
            if (mScanning) {
                //扫描状态返回扫描数据
                BleDevice bleDevice=new BleDevice();
                bleDevice.setData(scanRecord);
                bleDevice.setDeviceId(port._device.getAddress());
                bleDevice.setDevice(port._device);
                EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(userCallback,"com.iworkgo.workgo.ON_BLE_SCAN",bleDevice));
            }
            // Reached after connectXDevice(id, false): the advertisement of the device at
            // mDeviceAddress is relayed as received data and no port is opened here.
            if(isPortOpen&&!isConnect){
                if(port._device.getAddress().equals(mDeviceAddress)){
                    //搜索设备时回调
                    BleDevice bleDevice=new BleDevice();
                    bleDevice.setData(scanRecord);
                    bleDevice.setDeviceId( port._device.getAddress());
                    bleDevice.setDevice(port._device);
                    EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(userCallback,"com.iworkgo.workgo.ON_RECV_DATA",bleDevice));
                }
            }

        }

        @Override
        public void didBLEStateChanged(int state) {
            // Only fully on and fully off are reported, as "poweredOn" and "poweredOff";
            // transitional states are just logged.
            if (state == BluetoothAdapter.STATE_ON) {
                EventBusUtils.getInstance().dispatchEvent(StringEvent.newInstance(userCallback,
                        "cn.aldevia.xwebkit.ON_BLE_STATUS_CHANGED","poweredOn"));
            }
            else if (state == BluetoothAdapter.STATE_OFF) {
                EventBusUtils.getInstance().dispatchEvent(StringEvent.newInstance(userCallback,
                        "cn.aldevia.xwebkit.ON_BLE_STATUS_CHANGED","poweredOff"));
            }
            LogUtil.v("Bluetooth state onChange:" + state);
        }

        @Override
        public void heartbeatDebug() {

        }
    };

    /**
     * Reads the enabled state from the utility each time; init must have created it.
     */
    public boolean getBuleStatus()
    {
       return utility.isEnabled();
    }

    /**
     * Reports CODE_SUCCESS without looking at what enumAllPorts did.
     */
    public int startScan()
    {
        mScanning=true;
        utility.enumAllPorts();//启动一次搜索
        return ConstantCode.CODE_SUCCESS;
    }

    /**
     * The null check lets this run before init or after an init that returned early.
     */
    public int stopScan()
    {
        mScanning=false;
        if (utility!=null) {
            utility.stopEnum();
        }
        return ConstantCode.CODE_SUCCESS;
    }

    /**
     * The list is delivered only as a GET_SERVICE_LIST event with this helper as source; nothing
     * is returned.
     */
    public void getSupportedGattServices(){
        List<BluetoothGattService> bluetoothGattServiceList=utility.getSupportedGattServices();
        EventBusUtils.getInstance().dispatchEvent(BLEDeviceServiceEvent.newInstance(this,"com.iworkgo.workgo.GET_SERVICE_LIST",bluetoothGattServiceList));
    }

    /**
     * The service string is compared exactly and the characteristic after trim; UUID.toString is
     * lowercase, so uppercase input finds nothing. Returns null whether or not a match was found
     * and read, so the result tells callers nothing.
     */
    public byte[] readCharacteristic(String serviceUUID,String characteristicUUID)
    {
        List<BluetoothGattService> bluetoothGattServiceList=utility.getSupportedGattServices();
        for (int i=0;i<bluetoothGattServiceList.size();i++)
        {
            if (bluetoothGattServiceList.get(i).getUuid().toString().equals(serviceUUID))
            {
                List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList=bluetoothGattServiceList.get(i).getCharacteristics();
                for (int y=0;y<bluetoothGattCharacteristicList.size();y++)
                {
                    if (bluetoothGattCharacteristicList.get(y).getUuid().toString().equals(characteristicUUID.trim()))
                    {
                            //读取是异步的，读到的值由 didPackageReceived 经 ON_RECV_DATA 送回
                            utility.readCharacteristic(bluetoothGattCharacteristicList.get(y));
                            return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same matching as readCharacteristic but with no early return, so every matching
     * characteristic in every matching service gets setACSNotification.
     */
    public void setACSNotification(String serviceUUID,String characteristicUUID){
        List<BluetoothGattService> bluetoothGattServiceList=utility.getSupportedGattServices();
        for (int i=0;i<bluetoothGattServiceList.size();i++)
        {
            if (bluetoothGattServiceList.get(i).getUuid().toString().equals(serviceUUID))
            {
                List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList=bluetoothGattServiceList.get(i).getCharacteristics();
                for (int y=0;y<bluetoothGattCharacteristicList.size();y++)
                {
                    if (bluetoothGattCharacteristicList.get(y).getUuid().toString().equals(characteristicUUID.trim()))
                    {
                        utility.setACSNotification(bluetoothGattServiceList.get(i),bluetoothGattCharacteristicList.get(y));
                    }
                }
            }
        }
    }

    /**
     * Returns CODE_SUCCESS in every case; outcomes arrive as STATUS_BLE_CHANGED events. Clearing
     * mScanning first keeps later scan results from being sent as ON_BLE_SCAN.
     */
    public int connectXDevice(String deviceId,boolean isConnect){
        LogUtil.v("调用connectXDevice");
        mScanning=false;
        this.isConnect=isConnect;
        BleDevice device=new BleDevice();
        // isConnect false: scan once and let didLeScan relay the target's advertisement data;
        // state 1 is sent at once.
        if (!isConnect) {
            //未连接，启动连接
            mDeviceAddress = deviceId;
            isPortOpen = true;
            //开始连接
            utility.enumAllPorts();//启动一次搜索
            device.setState(1);
            device.setDeviceId(deviceId);
            EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.STATUS_BLE_CHANGED",device));
        }else{
            // Open the port directly unless a connection already exists
            if(utility.isConnect()==false){
                ACSUtility.blePort port=new ACSUtility.blePort(deviceId);
                // A port left open is closed before the new one is opened; state 0 is sent now and
                // didOpenPort reports the outcome later.
                if (isPortOpen){
                    utility.closePort();
                }
                utility.stopEnum(); //from enumAllPorts
                utility.openPort(port);
                device.setState(0);
                device.setDeviceId(deviceId);
                EventBusUtils.getInstance().dispatchEvent(BLEDeviceEvent.newInstance(this,"com.iworkgo.workgo.STATUS_BLE_CHANGED",device));
            }
        }
      return ConstantCode.CODE_SUCCESS;
    }

    /**
     * deviceId is not used; whatever port the utility holds is closed.
     */
    public int disconnectXDevice(String deviceId)
    {
        utility.closePort();
        return ConstantCode.CODE_SUCCESS;
    }


    /*-----公共方法区-----*/
    public static byte[] hex2byte(String hex) {
        // Converts pairs of hex digits to bytes: "1A2B" gives 26 ('1'*16 + 'A' = 16 + 10) and 43.
        // Only uppercase digits are in the lookup string, and an odd trailing character is ignored
        // because the length is halved with integer division.
        String digital = "0123456789ABCDEF";
        char[] hex2char = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];
        int temp;
        for (int i = 0; i < bytes.length; i++) {
            temp = digital.indexOf(hex2char[2 * i]) * 16;
            temp += digital.indexOf(hex2char[2 * i + 1]);
            bytes[i] = (byte) (temp & 0xff);
        }
        return bytes;
    }




}
