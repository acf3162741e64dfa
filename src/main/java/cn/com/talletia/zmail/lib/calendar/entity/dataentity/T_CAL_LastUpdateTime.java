/*
 * Records when one type of data was last updated for a user, with one row per DTType because that
 * column carries a unique index. The class itself offers only setters, for the type and the time.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.zmail.lib.calendar.entity.CalendarBaseEntity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * <pre>
 *  最后更新时间表
 *
 *      UserID                    :    个人ID
 *      LUD                       :    最后更新时间
 *      DTType                    :    数据类型
 *
 * </pre>
 */
@DatabaseTable(tableName = "T_CAL_LastUpdateTime")
public class T_CAL_LastUpdateTime extends CalendarBaseEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = -915317932879412170L;

    @DatabaseField(columnName = "UserID", persisterClass = EncryptedStringType.class)
    private String UserID;
    @DatabaseField(columnName = "LUD")
    private String LUD;
    /**
     * unique = true makes the database reject a second row with the same DTType, so a new time for
     * an existing type must update its row rather than insert another.
     */
    @DatabaseField(columnName = "DTType", index = true, unique = true)
    private String DTType;// 唯一性

    public void setDTType(String dTType) {
        DTType = dTType;
    }

    /**
     * Writes LUD; the setter uses the full name while the column stays LUD.
     */
    public void setLastUpdateDate(String lastUpdateDate) {
        LUD = lastUpdateDate;
    }

}
