/*
 * Resolves each scanned iBeacon's major/minor pair to a Device, using DeviceInfoManager's maps as
 * a time-based cache in front of the near-device request. Each call first ages the maps against
 * the beacon's timestamp. It then answers from the success, error or cache map if it can, and only
 * otherwise asks the server, filing the result in the success or error map.
 */
package cn.aldevia.workgo.common.manager;

import android.text.TextUtils;

import cn.aldevia.workgo.common.eventbus.RefreshFindApplyEvent;
import cn.aldevia.workgo.domain.apply.Device;
import cn.aldevia.workgo.domain.h5.iBeaconClass;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IBeaconDeviceManager {

    private static IBeaconDeviceManager instance;

    private DeviceInfoManager deviceManager = DeviceInfoManager.getInstance();

    public static IBeaconDeviceManager getInstance(){
        if (instance == null){
            synchronized (IBeaconDeviceManager.class){
                if (instance == null){
                    instance = new IBeaconDeviceManager();
                }
            }
        }
        return instance;
    }

    private IBeaconDeviceManager(){}

    public void put(final iBeaconClass.iBeacon beacon){
        if (TextUtils.isEmpty(beacon.bluetoothAddress)){
            return;
        }

        Device device;
        /**
         * 缓存时间大于10秒小于5分钟的可以作为原来信息用。
         */
        for (String key : deviceManager.getSuccessMap().keySet()){
            device = deviceManager.getSuccessDevice(key);

            // Entries last stamped more than 10 seconds before this beacon's date move to the
            // cache map. For example, a device stamped at 1,000,000 ms is moved by a beacon dated
            // 1,010,001.
            if (beacon.date > device.getDate() + 10*1000){
                deviceManager.addCacheMap(key,device);

                deviceManager.removeSuccessMap(key);
            }
        }

        /**
         * 超过5分钟则重新获取
         */
        for (String key : deviceManager.getErrorMap().keySet()){
            device = deviceManager.getErrorDevice(key);
            // One error entry older than 5 minutes is enough to empty both the error and cache
            // maps, so every failed or cached pair is requested again.
            if (beacon.date > device.getDate() + 5*60*1000){
                deviceManager.clearErrorMap();
                deviceManager.clearCacheMap();
                break;
            }
        }

        final String mm = beacon.major+"|"+beacon.minor;
        //如果mm存在，结束
        if (deviceManager.getSuccessMap().containsKey(mm) || deviceManager.getErrorMap().containsKey(mm)){
            return;
        }
        //如果缓存中存在，从缓存中获取
        if (deviceManager.getCacheMap().containsKey(mm)){
            // Re-adding restamps the date, so the device stays in the success map for another 10
            // seconds; it also remains in the cache map.
            deviceManager.addSuccessMap(mm,deviceManager.getCacheDevice(mm));
            return;
        }

        //获取设备信息
        Request.build("/fr/device/near")
                .addBodyParams("ibeacons",mm).sendRequest(new AbsSingleTypeCallback<List<Device>>() {
            @Override
            public void onSuccess(List<Device> data) {
                if (data != null && data.size() > 0){
                    deviceManager.addSuccessMap(mm,data.get(0));
                    EventBus.getDefault().post(new RefreshFindApplyEvent());
                }else {
                    // A blank Device in the error map stops further requests for this pair until
                    // the error map is cleared.
                    deviceManager.addErrorMap(mm,new Device());
                }
            }

            @Override
            public void onFail(String msg) {
                deviceManager.addErrorMap(mm,new Device());
            }
        });
    }
}
