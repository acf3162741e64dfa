/*
 * Maps one occupied time span, keyed by archive number BID, onto table T_CAL_UserTakeup and lets
 * it appear as a list item: its name is the start date, its subtitle the BID and its label a fixed
 * string resource. isEnabled and isNotEnabled read EnabledFlag, and sync treats an enabled row as
 * creatable and a disabled one as updatable. isSameItem keeps a lazily filled local-zone copy of
 * the start time in currTime and reports a change when the time zone conversion result moves,
 * before comparing flags and dates.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.enums.enumEnabledFlag;
import cn.com.talletia.libs.inject.annotation.DataBaseTable;
import cn.com.talletia.libs.inject.enums.TableType;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.BaseListDataOrderEventEntity;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncableItem;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DataBaseTable(TableType.Shared)
@DatabaseTable(tableName = "T_CAL_UserTakeup")
public class T_CAL_Takeup extends BaseListDataOrderEventEntity<T_CAL_Takeup> implements SyncableItem {
    /**
     * A plain column separate from the key BID; getId returns this value, not BID.
     */
    @DatabaseField(columnName = "ID")
    private String ID;
    @DatabaseField(columnName = "SYNNO")
    private String SYNNO;
    @DatabaseField(columnName = "IsSubmit")
    private String IsSubmit;//是否已经提交服务器，1 是  0 否

    /**
     * 事件开始时间
     */
    @DatabaseField(columnName = "ESDate" , index = true)
    private String ESDate;

    @DatabaseField(columnName = "BussinessType")
    private String bussinessType;

    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;

    @DatabaseField(columnName = "LastUpdateDate")
    private String lastUpdateDate;


    /**
     * 结束时间
     */
    @DatabaseField(columnName = "EEDate")
    private String EEDate;
    @DatabaseField(columnName = "EDate")
    private String EDate;
    /**
     * BID is the ORMLite primary key, so saving two rows with the same BID targets one record.
     */
    @DatabaseField(columnName = "BID",id=true,index=true)
    private String BID;//归档编号
    @DatabaseField(columnName = "EnabledFlag" , index = true)
    private String EnabledFlag;// Y:启用状态，N:停用状态


    @Override
    public String getName() {
        return getESDate();
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getLabel() {
        return AppContext.getString(R.string.event_summary_takeup);
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getESDate() {
        return ESDate;
    }

    public void setESDate(String ESDate) {
        this.ESDate = ESDate;
    }

    public String getEEDate() {
        return EEDate;
    }

    public void setEEDate(String EEDate) {
        this.EEDate = EEDate;
    }

    public String getEDate() {
        return EDate;
    }

    public void setEDate(String EDate) {
        this.EDate = EDate;
    }

    public String getBID() {
        return BID;
    }

    public void setBID(String BID) {
        this.BID = BID;
    }

    public void setIsSubmit(String isSubmit) {
        IsSubmit = isSubmit;
    }



    public String getEnabledFlag() {
        return EnabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        EnabledFlag = enabledFlag;
    }

    public void setBussinessType(String bussinessType) {
        this.bussinessType = bussinessType;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public String getSubtitle() {
        return getBID();
    }

    /**
     * 是否启用
     */
    public boolean isEnabled()
    {
        // Both checks compare the raw flag with the enum strings, so a null or unexpected flag
        // makes isEnabled and isNotEnabled both false, and the row then counts as neither
        // creatable nor updatable.
        return enumEnabledFlag.ENABLED.toString().equals(getEnabledFlag());
    }

    /**
     * 判断值是否为N
     *
     * @return true:值为N false: 值不为N
     */
    public boolean isNotEnabled()
    {
        return enumEnabledFlag.NOT_ENABLE.toString().equals(getEnabledFlag());
    }


    @Override
    public boolean isUpdatable() {
        return isNotEnabled();
    }

    @Override
    public boolean isCreatable() {
        return isEnabled();
    }

    /**
     * Package-private cache of ESDate converted to the local zone; null until getCurrTime first
     * runs.
     */
    String currTime;

    public String getCurrTime() {
        if (currTime == null) {
            // The warning logs on every first fill, with null as the old value.
            Logger2.logWarn("SimpleEventInfo", "时区改变?： %s --> %s", currTime, TimeZoneUtil.convertToLocalZone(getESDate()));
            currTime = TimeZoneUtil.convertToLocalZone(getESDate());
        }
        return currTime;
    }

    @Override
    public boolean isSameItem(ListItem item) {

        if (item instanceof T_CAL_Takeup) {
            String a = getCurrTime();
            // a is the cached conversion and b a fresh one; if they differ, the zone changed since
            // caching, so the cache is refreshed and the method returns false even if the other
            // item is identical, which leaves the next call comparing normally.
            String b = TimeZoneUtil.convertToLocalZone(getESDate());
            boolean sameAB = isSameString(a, b);
            if (!sameAB) {
                Logger2.logWarn("SimpleEventInfo", "时区改变?： %s --> %s", currTime, TimeZoneUtil.convertToLocalZone(getESDate()));
                currTime = TimeZoneUtil.convertToLocalZone(getESDate());
                return false;
            }

            T_CAL_Takeup that = (T_CAL_Takeup) item;

            // Only the enabled state and the raw start and end strings are compared; ID, BID and
            // EDate are ignored.
            return isEnabled() == that.isEnabled() && isSameString(getESDate(), that.getESDate())
                    && isSameString(getEEDate(), that.getEEDate());
        }
        return false;
    }
}
