/*
 * Abstract shared-table entity that carries audit columns mapped by OrmLite annotations: creator,
 * creation date, last updater, last update date and an enabled flag. The constructor fills all
 * five with defaults, so a newly built object can be stored as it is. Only the creation date has a
 * getter.
 */
package cn.com.talletia.lib.zm.base.vo;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

public abstract class DefaultAppVO extends AppDataEntityShared {
    /**
     * Excluded from Gson exposure in both directions; as a static field it is not instance data
     * anyway.
     */
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -4714918670607704586L;

    // 创建人
    @DatabaseField(columnName = "CreateBy")
    private String CreateBy;
    // 创建时间
    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;
    // 上次修改人
    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;
    // 上次修改日期
    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate;
    // 是否可用
    @DatabaseField(columnName = "EnabledFlag")
    private String EnabledFlag;

    public DefaultAppVO() {
        // The date is read once, so the creation and last-update dates start out identical;
        // creator and updater default to "Sys" and the flag to "Y".
        String currentDate = DateFormatUtil.getCurrentDate();
        // 创建人
        setCreateBy("Sys");
        // 创建时间
        setCreateDate(currentDate);
        // 上次修改人
        setLastUpdateBy("Sys");
        // 上次修改日期
        setLastUpdateDate(currentDate);
        // 是否可用
        setEnabledFlag("Y");
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }

    public void setEnabledFlag(String enabledFlag) {
        EnabledFlag = enabledFlag;
    }
}
