/*
 * One row per park in park_diagram, keyed by a parkId the object carries itself and holding a
 * boot-page picture string; toString prints both fields.
 */
package cn.aldevia.workgo.domain.user;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 园区启动图
 */
@Table("park_diagram")
public class ParkDiagram {
    @PrimaryKey(AssignType.BY_MYSELF)
    private String parkId;
    private String bootPagePic;

    public String getParkId() {
        return parkId;
    }

    public String getBootPagePic() {
        return bootPagePic;
    }

    @Override
    public String toString() {
        return "ParkDiagram{parkId='" + parkId + "', bootPagePic='" + bootPagePic + "'}";
    }
}
