/*
 * Holds one characteristic's UUID and its property names, and converts them into the bridge map
 * that BleDeviceService nests under its chars array.
 */
package cn.aldevia.workgo.domain.h5;

import com.apkfuns.jsbridge.module.WritableJBArray;
import com.apkfuns.jsbridge.module.WritableJBMap;

public class CharacteristicInfo {
    private String uuid;
    private String[] properties;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String[] getProperties() {
        return properties;
    }

    public void setProperties(String[] properties) {
        this.properties = properties;
    }

    /**
     * Copies properties in order as strings under "properties", so a two-element array becomes a
     * two-element list. A null array yields an empty list rather than a missing key.
     */
    public WritableJBMap toWritableJBMap(){
        WritableJBMap writableJBMap = new WritableJBMap.Create();
        writableJBMap.putString("uuid",uuid);
        WritableJBArray writableJBArray = new WritableJBArray.Create();
        if(properties != null){
            for(int j=0;j<properties.length;j++){
                writableJBArray.pushString(properties[j]);
            }
        }
        writableJBMap.putArray("properties",writableJBArray);
        return writableJBMap;
    }
}
