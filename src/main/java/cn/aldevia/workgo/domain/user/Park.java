/*
 * A park row in LiteOrm's park_info table, keyed by a parkId the object carries itself, with the
 * coordinate strings kept unparsed. toWritableJBMap copies only id and name into a JS bridge map,
 * so the coordinates are not part of that map.
 */
package cn.aldevia.workgo.domain.user;

import com.apkfuns.jsbridge.module.WritableJBMap;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 园区, lng/lat为园区范围多边形各顶点的经度/纬度, 逗号分隔, 一一对应
 */
@Table("park_info")
public class Park {
    /**
     * The key is assigned by the object, not the database, and there is no setter here.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String parkId;
    private String parkName;
    private String lng;
    private String lat;

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public WritableJBMap toWritableJBMap() {
        WritableJBMap writableJBMap = new WritableJBMap.Create();
        writableJBMap.putString("parkId", parkId);
        writableJBMap.putString("parkName", parkName);
        return writableJBMap;
    }
}
