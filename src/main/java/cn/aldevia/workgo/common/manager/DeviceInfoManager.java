/*
 * Holds three concurrent maps of Device records keyed by a "major|minor" string: devices whose
 * info was fetched, devices whose fetch failed, and devices kept only as a cache. Each add stamps
 * the device with the current time, and the beacon logic compares that time to expire entries. The
 * getters hand out the live maps, so callers iterate and test them directly.
 */
package cn.aldevia.workgo.common.manager;

import cn.aldevia.workgo.domain.apply.Device;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoManager {
    /**
     * 获取信息成功的map
     */
    public ConcurrentHashMap<String, Device> successMap = new ConcurrentHashMap<>();

    /**
     * 获取失败的map
     */
    public ConcurrentHashMap<String, Device> errorMap = new ConcurrentHashMap<>();

    /**
     * 只缓存不发送，用于过期之后，还在此范围内迅速重新回归的
     */
    public ConcurrentHashMap<String, Device> cacheMap = new ConcurrentHashMap<>();

    private static DeviceInfoManager instance;

    public static DeviceInfoManager getInstance(){
        if (instance == null){
            synchronized (DeviceInfoManager.class){
                if (instance == null){
                    instance = new DeviceInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Splits the key on the pipe to fill major and minor, so a key "3|17" gives major 3 and minor
     * 17. A key without a pipe, or with non-numeric parts, throws before anything is stored.
     */
    public void addSuccessMap(String key,Device device){
        device.setDate(System.currentTimeMillis());
        device.setMajor(Integer.valueOf(key.split("\\|")[0]));
        device.setMinor(Integer.valueOf(key.split("\\|")[1]));

        successMap.put(key,device);
    }

    public void addErrorMap(String key,Device device){
        device.setDate(System.currentTimeMillis());
        device.setMajor(Integer.valueOf(key.split("\\|")[0]));
        device.setMinor(Integer.valueOf(key.split("\\|")[1]));
        errorMap.put(key,device);
    }

    public void addCacheMap(String key,Device device){
        device.setDate(System.currentTimeMillis());
        device.setMajor(Integer.valueOf(key.split("\\|")[0]));
        device.setMinor(Integer.valueOf(key.split("\\|")[1]));
        cacheMap.put(key,device);
    }

    public Device getSuccessDevice(String key){
        return successMap.get(key);
    }

    public Device getErrorDevice(String key){
        return errorMap.get(key);
    }

    public Device getCacheDevice(String key){
        return cacheMap.get(key);
    }

    /**
     * Returns the field itself, so changes made by callers through it show up here and in every
     * other holder of the map.
     */
    public ConcurrentHashMap<String, Device> getSuccessMap() {
        return successMap;
    }

    public ConcurrentHashMap<String, Device> getErrorMap() {
        return errorMap;
    }

    public ConcurrentHashMap<String, Device> getCacheMap() {
        return cacheMap;
    }

    public void removeSuccessMap(String key){
        successMap.remove(key);
    }

    public void clearErrorMap(){
        errorMap.clear();
    }

    public void clearCacheMap(){
        cacheMap.clear();
    }
}
