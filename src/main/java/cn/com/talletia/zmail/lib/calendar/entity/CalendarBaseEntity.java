/*
 * Holds the ORMLite columns shared by calendar tables: the string ID primary key, creator and
 * updater audit fields, an enabled flag and the mail account ID. Enabled state is read and written
 * only as the string form of enumEnabledFlag constants, so disable, isEnabled and isNotEnabled all
 * work through the EnabledFlag field.
 */
package cn.com.talletia.zmail.lib.calendar.entity;

import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;
import cn.com.talletia.lib.zm.commonutils.enums.enumEnabledFlag;

import com.j256.ormlite.field.DatabaseField;

public class CalendarBaseEntity extends AppDataEntityShared {
    /**
     * id = true makes this the table's primary key, so the value set through setID decides which
     * row a save or lookup by ID targets.
     */
    @DatabaseField(id = true, columnName = "ID")
    protected String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
    @DatabaseField(columnName = "CreateBy")
    protected String CreateBy;
    @DatabaseField(columnName = "CreateDate")
    protected String CreateDate;

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }

    public void setEMailAccountID(String EMailAccountID) {
        this.EMailAccountID = EMailAccountID;
    }

    @DatabaseField(columnName = "LastUpdateDate")
    protected String LastUpdateDate;
    @DatabaseField(columnName = "LastUpdateBy")
    protected String LastUpdateBy;
    @DatabaseField(columnName = "EnabledFlag")
    public String EnabledFlag;

    public String getEnabledFlag() {
        return EnabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        EnabledFlag = enabledFlag;
    }

    /**
     * The value passes through EncryptedStringType on each read from and write to this column,
     * rather than through ORMLite's default string persister.
     */
    @DatabaseField(columnName = "EMailAccountID", persisterClass = EncryptedStringType.class)
    protected String EMailAccountID;

    public void disable() {
        setEnabledFlag(enumEnabledFlag.NOT_ENABLE.toString());
    }

    /**
     * A null or unrecognised flag makes both isEnabled and isNotEnabled return false, so callers
     * cannot treat one as the negation of the other.
     */
    public boolean isEnabled() {
        return enumEnabledFlag.ENABLED.toString().equals(getEnabledFlag());
    }

    public boolean isNotEnabled() {
        return enumEnabledFlag.NOT_ENABLE.toString().equals(getEnabledFlag());
    }

}
