/*
 * Maps one event type onto table T_CAL_SystemEventType through ORMLite: its name, whether it is
 * public or private, whether it is the default type, its owner, archive number, and display and
 * font colours. Every field is a string with a plain getter and setter, and the audit and sync
 * fields come from CalendarCommitEntity.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.zmail.lib.calendar.entity.CalendarCommitEntity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 系统事件类型
 */
@DatabaseTable(tableName = "T_CAL_SystemEventType")
public class T_CAL_SystemEventType extends CalendarCommitEntity {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1074869183645064948L;
    @DatabaseField(columnName = "Name")
    private String Name;
    @DatabaseField(columnName = "SType")
    private String SType;//1：公有 0：私有
    @DatabaseField(columnName = "TType")
    private String TType;//1:默认类型
    /**
     * Persisted through EncryptedStringType, so the stored column goes through that persister
     * while getUserID returns the in-memory value as set.
     */
    @DatabaseField(columnName = "UserID",persisterClass = EncryptedStringType.class)
    private String UserID;
    @DatabaseField(columnName = "BID")
    private String BID;//归档编号
    /**
     * Colour values are kept as given; nothing here checks their format.
     */
    @DatabaseField(columnName = "Color")
    private String Color;//颜色值
    @DatabaseField(columnName = "FontColor")
    private String FontColor;//字体颜色

    public String getName() {
        return Name;
    }

    public void setName(String name_) {
        Name = name_;
    }

    public String getSType() {
        return SType;
    }

    public void setSType(String _type) {
        SType = _type;
    }

    public String getTType() {
        return TType;
    }

    public void setTType(String _type) {
        TType = _type;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String _id) {
        UserID = _id;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color_) {
        Color = color_;
    }

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor_) {
        FontColor = fontColor_;
    }

    public String getBID() {
        return BID;
    }

    public void setBID(String bid) {
        BID = bid;
    }
}
