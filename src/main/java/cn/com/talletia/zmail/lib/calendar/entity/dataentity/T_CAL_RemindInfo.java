/*
 * Maps one reminder attached to a calendar event onto the T_CAL_RemindInfo table through ORMLite,
 * keeping every value, including times and codes, as a string. The numeric getters parse RTime and
 * RBeforeTime and fall back to 0. getRemindEventTime hands the whole entity to EventTime to get a
 * minute count. describe builds a key from RTime and RBeforeTime alone, and matchesInfo compares
 * another key against it. For sync, isCreatable and isUpdatable map the inherited enabled flag
 * onto creation and update.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import cn.com.talletia.android.common.util.RegexUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.entity.CalendarCommitEntity;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncableItem;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 日历-提醒信息表<p/>
 * A remind schedule object in Calendar.
 */
@DatabaseTable(tableName = "T_CAL_RemindInfo")
public class T_CAL_RemindInfo extends CalendarCommitEntity implements SyncableItem{
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 3851569291108017371L;
    /**
     * Indexed but not unique, so several reminder rows may point at the same event.
     */
    @DatabaseField(columnName = "EID", index = true)
    private String EID;//日程ID
    @DatabaseField(columnName = "RStatus")
    private String RStatus;//提醒方式
    //0 邮件客户端提醒
    //1 短信提醒
    //2 短信及邮件客户端同时提醒
    @DatabaseField(columnName = "RType")
    private String RType;//提醒类型
    //1日提醒
    //2周提醒
    //3月提醒
    //4年提醒
    //5自定义
    @DatabaseField(columnName = "RSDate")
    private String RSDate;//开始日期 ，格式：yyyy-MM-dd
    @DatabaseField(columnName = "REDate")
    private String REDate;//结束日期，格式：yyyy-MM-dd
    @DatabaseField(columnName = "RTime")
    private String RTime;//提醒时间，精确到分钟，格式：HH:mm
    @DatabaseField(columnName = "BID")
    private String BID;//归档编号
    //提醒时间，单位（小时/天），表示提前几小时/天提醒，例如1小时，表示提前1和小时提醒
    @DatabaseField(columnName = "RBeforeTime")
    private String RBeforeTime;
    /**
     * The table default of 0 means hours, and 1 means days, per the codes below.
     */
    @DatabaseField(columnName = "RBeforeType",defaultValue = "0")
	//提前提醒的时间类型: 0:小时 	 1:天
	private String RBeforeType;
	@DatabaseField(columnName = "intervalType",defaultValue = "0")
	private String intervalType;//重复提醒间隔  0秒  5分钟等
    @DatabaseField(columnName = "AlarmID")
    private String AlarmID;//与系统软件绑定的Alarm Manager ID

    public String getEID() {
        return EID;
    }

    public void setEID(String eID) {
        EID = eID;
    }

    public String getRStatus() {
        return RStatus;
    }

    public void setRStatus(String rStatus) {
        RStatus = rStatus;
    }

    public String getRType() {
        return RType;
    }

    public void setRType(String rType) {
        RType = rType;
    }

    public String getRSDate() {
        return RSDate;
    }

    public void setRSDate(String rSDate) {
        RSDate = rSDate;
    }

    public String getREDate() {
        return REDate;
    }

    public void setREDate(String rEDate) {
        REDate = rEDate;
    }

    public String getRTime() { return RTime;}

    /**
     * Parses only when RegexUtil.isValidInteger accepts RTime and otherwise returns 0, so values
     * the check rejects give 0 rather than reaching parseInt.
     */
    public int getRTimeValue() {
        if (RegexUtil.isValidInteger(RTime)) {
            return Integer.parseInt(RTime);
        }
        return 0;
    }

    public void setRTime(String rTime) { RTime = rTime; }

    public String getBID() {
        return BID;
    }

    public void setBID(String bID) {
        BID = bID;
    }

    /**
     * 获取提前提醒的时间
     * @return
     */
    public String getRBeforeTime() {
        return RBeforeTime;
    }

    /**
     * 获取提前提醒时间的数值
     * @return  当 对象的 RBeforeTime 不是有效整数时，返回 0
     */
    public int getRBeforeTimeValue() {
        // Same guard as getRTimeValue: once the check accepts "2" the result is 2, while a
        // rejected value returns 0, so callers cannot tell a bad value from a zero lead time.
        if (RegexUtil.isValidInteger(RBeforeTime)) {
            return Integer.parseInt(RBeforeTime);
        }

        return 0;
    }

    public void setRBeforeTime(String rBeforeTime) {
        RBeforeTime = rBeforeTime;
    }

    @Override
    public String toString() {
        // Lists the inherited audit fields but leaves out RBeforeType, intervalType and AlarmID.
        return "T_CAL_RemindInfo [ID=" + ID + ", EID=" + EID + ", RStatus="
                + RStatus + ", RType=" + RType + ", RSDate=" + RSDate
                + ", REDate=" + REDate + ", RTime=" + RTime + ", BID=" + BID
                + ", IsSubmit=" + IsSubmit + ", CreateBy=" + CreateBy
                + ", CreateDate=" + CreateDate + ", LastUpdateDate="
                + LastUpdateDate + ", LastUpdateBy=" + LastUpdateBy
                + ", EnabledFlag=" + EnabledFlag + ", EMailAccountID="
                + EMailAccountID + ", RBeforeTime=" + RBeforeTime + "]";
    }

    /**
     * 重置默认值<br/>
     * 1.设置BID = "". <br/>
     * 2.设置RStatus = "0". <br/>
     * 3.设置RType = "1"(按日). <br/>
     * 4.设置IsSubmit = "0". <br/>
     * 5.设置EnabledFlag = "Y". <br/>
     * 6.设置EMailAccountID = "". <br/>
     */
    public void resetDefaults() {
        // Touches only these six fields; EID, the dates, the times and the lead-time fields keep
        // whatever values they had.
        setBID("");
        setRStatus("0");
        setRType("1");
        setIsSubmit("0");
        setEnabledFlag("Y");
        setEMailAccountID("");
    }

    /**
     * 判定给定的描述字符串是否与本对象的 {@link #describe()} 结果相同
     * @param info  要对比的描述字符串
     * @return 相同时返回 true; 否则，返回 false.
     */
    public boolean matchesInfo(String info) {
        boolean _matches_result = true;

        // String equality with describe(), so two reminders with the same RTime and RBeforeTime
        // match even when their type, dates or status differ; a null info gives false because
        // equals(null) is false, and each call also logs through describe.
        if (!describe().equals(info)) {
            _matches_result = false;
        }

        return _matches_result;
    }

    public String describe() {

        Logger2.logDebug("LRM", "T_CAL_RemindInfo [RTime=" + RTime  + ", RBeforeTime=" + RBeforeTime + "]", new Object[0]);
        // Null fields appear as the text null, so two reminders that both lack these values
        // produce the same string.
        return "T_CAL_RemindInfo [RTime=" + RTime  + ", RBeforeTime=" + RBeforeTime + "]";
    }

	public String getRBeforeType() {
		return RBeforeType;
	}

	public void setRBeforeType(String rBeforeType) {
		RBeforeType = rBeforeType;
	}

	/**
	 * 获取重复提醒间隔
	 * @return
	 */
	public String getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	@Override
	public boolean isUpdatable() {
    	// Sync sends a reminder as an update only when it is flagged as not enabled, and as a new
    	// item only when it is enabled; both checks come from the inherited enabled-flag helpers.
    	return isNotEnabled();
	}

	@Override
	public boolean isCreatable() {
    	return isEnabled();
	}

	/**
	 * 获取提醒时间
	 */
	public int getRemindEventTime() {
		// Builds an EventTime from this entity with its default rules and returns its total in
		// minutes, so the result depends on EventTime rather than on the numeric getters above.
		return EventTime.fromDataEntityDefault(this).getTotalMinutes();
	}
}
