/*
 * Maps a VIP contact row in its own ORMLite table, keyed by userID and carrying the VIP and Normal
 * boolean flags. Unlike T_ZM_ContactInfo, no column is encrypted and getEmail returns the raw
 * value. The English name F and the selection flag have no DatabaseField annotation, so they are
 * never stored. The list-entity overrides report the last update date as the name and give no
 * title date.
 */
package cn.com.talletia.lib.zm.module.contact.entity.data;

import cn.com.talletia.lib.zm.view.adapter.domain.BaseListDataOrderEntity;
import cn.com.talletia.libs.inject.annotation.DataBaseTable;
import cn.com.talletia.libs.inject.enums.TableType;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_ContactInfo_VIP")
@DataBaseTable(TableType.User)
/**
 * VIP联系人类
 */
public class T_ZM_ContactInfo_VIP extends BaseListDataOrderEntity<T_ZM_ContactInfo_VIP> {

    @Expose(deserialize = false, serialize = true)
    private static final long serialVersionUID = -6803377544232377235L;

    /**
     * 地址
     */
    @DatabaseField(columnName = "UserID", id = true)
    private String userID;

    /**
     * 姓名(固定值: Name)
     */
    @DatabaseField(columnName = "Name")
    private String Name;

    /**
     * (英文)姓名
     */
    private String F;

    /**
     * 固定值: Data
     */
    @DatabaseField(columnName = "Data")
    private String Data;

    /**
     * 昵称(固定值: Call)
     */
    @DatabaseField(columnName = "Call")
    private String Call;

    /**
     * 邮箱(固定值: Email)
     */
    @DatabaseField(columnName = "Email")
    private String Email;

    /**
     * 电话号码
     */
    @DatabaseField(columnName = "PhoneNumber")
    private String P;

    /**
     * 家庭电话号码(固定值: TE)
     */
    @DatabaseField(columnName = "TE")
    private String TE;

    /**
     * 手机号码(固定值: T)
     */
    @DatabaseField(columnName = "T")
    private String T;

    /**
     * 中文拼音(固定值: Y)
     */
    @DatabaseField(columnName = "Y")
    private String Y;

    /**
     * 拼写(固定值: C)
     */
    @DatabaseField(columnName = "C")
    private String C;

    /**
     * 启用标记
     */
    @DatabaseField(columnName = "EnabledFlag")
    private String EnabledFlag;

    /**
     * 是否为VIP联系人
     */
    @DatabaseField(columnName = "VIP")
    private boolean isVIP;

    /**
     * 是否为普通联系人
     */
    @DatabaseField(columnName = "Normal")
    private boolean isNormal;

    /**
     * 待定
     */
    @DatabaseField(columnName = "Standby")
    private String Standby;

    /**
     * 创建时间
     */
    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;

    /**
     * 创建用户
     */
    @DatabaseField(columnName = "CreateBy")
    private String CreateBy;

    /**
     * 更新时间
     */
    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate;

    /**
     * 更新用户
     */
    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;


    /**
     * VIP扩展字段，是否选中
     */
    private boolean isChoosed;


    /**
     * Reads the persisted VIP column flag; setVip writes it.
     */
    public boolean isVip() {
        return isVIP;
    }

    public void setVip(boolean vip) {
        isVIP = vip;
    }

    /**
     * Turns null and the literal "null" into "", so callers never get a null user id.
     */
    public String getUserId() {
        if (userID == null || "null".equals(userID)) {
            return "";
        }
        return userID;
    }

    /**
     * Returns the stored value as is, which may be null or "null", unlike
     * T_ZM_ContactInfo.getEmail.
     */
    public String getEmail() {
        return Email;
    }

    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setEnabledFlag(String enabledFlag) {
        EnabledFlag = enabledFlag;
    }

    /**
     * Always returns null; no field here backs a title date.
     */
    @Override
    public String getTitleDate() {
        return null;
    }

    /**
     * Delegates to the inherited getDefaultValue rather than to userID.
     */
    public String getKey() {
        return getDefaultValue();
    }

    /**
     * Returns LastUpdateDate, not the Name column, so anything reading getName sees the update
     * date.
     */
    @Override
    public String getName() {
        return getLastUpdateDate();
    }



}
