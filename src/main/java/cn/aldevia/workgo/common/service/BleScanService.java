/*
 * Runs as a background service that scans Bluetooth LE advertisements. Each advertisement is
 * parsed into an iBeacon by iBeaconClass.fromScanData, and only beacons whose upper-cased
 * proximity UUID equals BuildConfig.UUID are kept. Each match is posted on the EventBus as a
 * MainFragmentEvent refresh and stored in IBeaconDeviceManager. onCreate takes a partial wake
 * lock, gets the default adapter, starts classic discovery and registers for ScanIbeaconEvent.
 * Each start command or ScanIbeaconEvent then starts an LE scan, but only for a logged-in user.
 * onDestroy releases the lock, stops the scan and unregisters.
 */
package cn.aldevia.workgo.common.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.aldevia.workgo.BuildConfig;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.eventbus.ScanIbeaconEvent;
import cn.aldevia.workgo.common.manager.IBeaconDeviceManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.domain.h5.iBeaconClass;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleScanService extends Service {
    public final String TAG = "BleScanService";
    private BluetoothAdapter mBluetoothAdapter;
    private final int REQUEST_ENABLE_BT = 0x0a01;
    /**
     * Any message handled here stops the LE scan. Starting a scan clears pending messages, so a
     * stop queued before a restart does not run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scanLeDevice(false);
            super.handleMessage(msg);
        }
    };

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            iBeaconClass.iBeacon beacon = iBeaconClass.fromScanData(device,rssi,scanRecord);
            if (beacon != null) {
                LogUtil.d("scan iBeacon:" + device.getAddress());
                // Only the scanned UUID is upper-cased, so the match succeeds only when
                // BuildConfig.UUID is written in upper case.
                if (!beacon.proximityUuid.toUpperCase().equals(BuildConfig.UUID)) {
                    return;
                }
                EventBus.getDefault().post(new MainFragmentEvent(MainFragmentEvent.TYPE_REFRESH_BLEDEVICE,beacon));
                // The manager is fetched lazily, on the first matching beacon.
                if (manager == null){
                    manager = IBeaconDeviceManager.getInstance();
                }
                manager.put(beacon);
            }else {
                Log.v(TAG,"not ibeacon");
            }
        }
    };
    IBeaconDeviceManager manager;

    public BleScanService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request asks for a scan. The login check inside scanLeDevice can turn it
        // into a no-op.
        scanLeDevice(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock is kept in a static field, so a second onCreate takes no new lock while one is
        // held.
        acquireWakeLock(MyApp.getInstance());
        // Also sets mBluetoothAdapter, which scanLeDevice needs. onCreate runs before
        // onStartCommand, so the adapter is ready for the first scan.
        discoveringDevices();

        //eventBus注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        scanLeDevice(false);

        //eventBus反注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initBluetoothAdapter() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // On devices without Bluetooth the adapter stays null, and every later scan call skips.
        if (mBluetoothAdapter == null) {
            Log.v(TAG, "该设备不支持蓝牙");
            return;
        }
    }

    private void discoveringDevices() {
        if (mBluetoothAdapter == null) {
            initBluetoothAdapter();
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // A scan needs a logged-in user and an adapter. Clearing all handler messages cancels
            // any queued stop.
            if (UserManager.getInstance().isLogin() && mBluetoothAdapter != null) {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            if (mBluetoothAdapter != null && mLeScanCallback != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    static PowerManager.WakeLock mWakeLock;

    /**
     * 获取设备电源锁
     */
    public static void acquireWakeLock(Context context) {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WakeLock");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * 释放设备电源锁
     */
    public static void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            // Nulling the field lets the next acquireWakeLock create and acquire a new lock.
            mWakeLock = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanIbeaconEvent(ScanIbeaconEvent event) {
        scanLeDevice(true);
    }

    static Timer timer = null;



}
