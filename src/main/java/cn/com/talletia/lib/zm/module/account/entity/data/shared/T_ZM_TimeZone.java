/*
 * Maps one T_ZM_TimeZone row of time-zone settings: tzId as primary key, English and Chinese
 * values, a UTC offset text, a code and an indexed int id. The display name comes from the
 * inherited getDefaultValue, and getLabel builds the visible text from it and utcTime.
 * getIdentifier chooses code, or utcTime when code is empty. toString calls getLabel, so it
 * depends on the same base-class value.
 */
package cn.com.talletia.lib.zm.module.account.entity.data.shared;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Desc:时区配置数据
 */
@DatabaseTable(tableName = "T_ZM_TimeZone")
public class T_ZM_TimeZone  extends AppDataEntityShared {
    @Expose(serialize = true, deserialize = false)
    private static final long serialVersionUID = -6803377544232377235L;

    /**
     * tzId is the string primary key and is not generated; setTzId returns this so it can be
     * chained.
     */
    @DatabaseField(columnName = "tzId", id = true)
    private String tzId;
    @DatabaseField(columnName = "enValue")
    private String enValue;
    @DatabaseField(columnName = "cnValue")
    private String cnValue;
    @DatabaseField(columnName = "utcTime")
    private String utcTime;
    @DatabaseField(columnName = "code")
    private String code;
    /**
     * This int column is indexed and separate from the tzId key. Its only accessor is setId, which
     * returns this.
     */
    @DatabaseField(columnName = "id",index = true)
    private int id;

    public String getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    public String getEnValue() {
        return enValue;
    }

    public void setEnValue(String enValue) {
        this.enValue = enValue;
    }

    public String getCnValue() {
        return cnValue;
    }

    public void setCnValue(String cnValue) {
        this.cnValue = cnValue;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTzId() {
        return tzId;
    }

    public T_ZM_TimeZone setTzId(String tzId) {
        this.tzId = tzId;
        return this;
    }

    public T_ZM_TimeZone setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * 显示名称
     */
    public String getDisplayName(){
        return getDefaultValue();
    }

    /**
     * 显示名称和UTC
     */
    public String getLabel(){
        String dispName=getDisplayName();
        // A display name that starts with "UTC" would repeat the offset, so only utcTime is
        // returned. For example, a name "UTC" with utcTime "UTC+00:00" gives "UTC+00:00".
        if(!TextUtils.isEmpty(dispName)&&dispName.startsWith("UTC")){
                return getUtcTime();
        }else{
            // Other names get the offset in parentheses: "Beijing" with "UTC+08:00" gives
            // "(UTC+08:00) Beijing". An empty name leaves "(UTC+08:00) " with a trailing space,
            // and a null name adds the text "null".
            return "("+getUtcTime()+") "+dispName;
        }
    }

    /**
     * 标识
     */
    public String getIdentifier(){
        // code takes priority. When StringUtil.isEmpty reports it empty, utcTime is used, so two
        // zones without a code but with the same offset get the same identifier.
        if(StringUtil.isEmpty(code)){
            return utcTime;
        }else{
            return code;
        }
    }

    @Override
    public String toString() {
        // The output is tzId, then code and the label, separated by commas.
        return "T_ZM_TimeZone{" +
                "tzId='" + tzId + '\'' +
                "," +code+","+getLabel()+
                '}';
    }
}
