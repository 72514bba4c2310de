/*
 * Holds a service record (a UUID, a primary flag and an array of CharacteristicInfo) and converts
 * it into a WritableJBMap for the JS bridge, nesting each characteristic's own map under "chars".
 */
package cn.aldevia.workgo.domain.h5;

import com.apkfuns.jsbridge.module.WritableJBArray;
import com.apkfuns.jsbridge.module.WritableJBMap;

public class BleDeviceService {
    private String uuid;
    private boolean isPrimary;
    private CharacteristicInfo[] chars;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public CharacteristicInfo[] getCharacteristics() {
        return chars;
    }

    public void setCharacteristics(CharacteristicInfo[] chars) {
        this.chars = chars;
    }

    /**
     * Returns the first characteristic whose UUID matches the argument by case-sensitive
     * String.equals. It returns null when chars is null, empty or has no match. Each element and
     * its UUID must be non-null.
     */
    public CharacteristicInfo getCharacteristicInfoFromUUid(String uuid) {
        for (int i = 0; chars != null && i < chars.length; i++) {
            if (chars[i].getUuid().equals(uuid)) {
                return chars[i];
            }
        }
        return null;
    }

    /**
     * Emits the keys uuid, isPrimary and chars. The chars key is present even when the field is
     * null, as an empty array, so the page always finds a list there.
     */
    public WritableJBMap toWritableJBMap() {
        WritableJBMap writableJBMap = new WritableJBMap.Create();
        writableJBMap.putString("uuid", uuid);
        writableJBMap.putBoolean("isPrimary", isPrimary);

        WritableJBArray writableJBArray = new WritableJBArray.Create();
        if (chars != null) {
            for (int i = 0; i < chars.length; i++) {
                writableJBArray.pushMap(chars[i].toWritableJBMap());
            }
        }
        writableJBMap.putArray("chars", writableJBArray);
        return writableJBMap;
    }
}
