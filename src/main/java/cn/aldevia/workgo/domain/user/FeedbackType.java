/*
 * Represents a feedback category read from JSON via Gson and stored by LiteOrm in the table
 * feedback_type_info. Its identity reduces to feedbackTypeId.
 */
package cn.aldevia.workgo.domain.user;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("feedback_type_info")
public class FeedbackType {
    @SerializedName("typeName")
    public String typeName;
    @SerializedName("utime")
    public String utime;
    @SerializedName("isDel")
    public int isDel;
    @SerializedName("ctime")
    public String ctime;
    /**
     * BY_MYSELF means the app supplies the key, here the value from the JSON, rather than the
     * database generating it.
     */
    @SerializedName("feedbackTypeId")
    @PrimaryKey(AssignType.BY_MYSELF)
    public int feedbackTypeId;
    
    //for mine
    public boolean isSelect;
    
    /**
     * Objects with the same id are equal even if typeName or isSelect differ. A null argument or
     * another type gives false.
     */
    @Override
    public boolean equals(Object object){
        //根据业务逻辑设置对象相等的条件
        if (!(object instanceof FeedbackType)) {
            return false;
        }
        FeedbackType feedbackType = (FeedbackType) object;
        return feedbackTypeId == feedbackType.feedbackTypeId;
    }

    /**
     * Returns the id itself, consistent with equals, so hash-based sets keep one entry per id.
     */
    @Override
    public int hashCode() {
        return feedbackTypeId;
    }
}
