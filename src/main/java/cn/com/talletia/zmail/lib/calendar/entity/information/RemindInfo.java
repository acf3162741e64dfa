/*
 * Serializable remind record for one calendar event, filled from a string array in one of two
 * column layouts and then used to produce AlarmBean instances. The repeat type picks the
 * calculator and the end strategy. With no repeat type, a simple calculator and a none strategy
 * are used; otherwise RemindStrategyFactory builds both. Start and end values are minute totals
 * derived through EventTime from this record. They feed the end strategy and the alarm's interval
 * flag. Title, content and email account id pass through EncryptedStringType when the record is
 * filled.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.zmail.lib.calendar.commonutils.AlarmUtil;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.sync.remind.RemindStrategyFactory;
import cn.com.talletia.zmail.lib.calendar.alarm.cycle.AbstractAlarmCalculator;
import cn.com.talletia.zmail.lib.calendar.alarm.cycle.SimpleAlarmCalculator;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.NoneStrategy;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.RemindStrategy;

import java.io.Serializable;
import java.util.Date;

public class RemindInfo implements Serializable {

    private static final long serialVersionUID = 3851569291108017371L;

    /**
     * Event ID
     */
    private String EID;

    private String ID;

    /**
     * Date-time text of the alarm, filled from the array or, when the array lacks that column,
     * from the current date-time.
     */
    private String alarmTime;

    /**
     * 邮箱账户ID
     */
    private String EmailAccountID;

    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;


    private String EnabledFlag;

    /**
     * 起始日期
     */
    private String RSDate;

    /**
     * 截止日期
     */
    private String REDate;

    /**
     * Raw repeat count text; getRepeatCount turns it into a number.
     */
    private String B;

    /**
     * Read and written through getRepeatType and setRepeatType; only the full array layout fills
     * it.
     */
    private String BType;

    /**
     * Stays 0 until setInterval receives a numeric value.
     */
    private int interval;

    private String intervalType;

    private String RType;

    private String RRepeatType;

    private String RRepeatEnd;


    /**
     * 截止日期
     */
    private String RRepeatEndDate;


    private String CreateBy;

    private String CreateDate;

    private String LastUpdateBy;

    private String LastUpdateDate;


    public String getId() {
        return ID;
    }

    public void setId(String iD) {
        this.ID = iD;
    }

    public String getEID() {
        return EID;
    }

    public void setEID(String eID) {
        this.EID = eID;
    }


    public void setRType(String rType) {
        this.RType = rType;
    }

    public String getRSDate() {
        return RSDate;
    }


    public void setRSDate(String rSDate) {
        this.RSDate = rSDate;
    }


    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }


    public String getREDate() {
        return REDate;
    }


    public void setREDate(String rEDate) {
        this.REDate = rEDate;
    }


    public String getRRepeatType() {
        return RRepeatType;
    }

    public void setRRepeatType(String rRepeatType) {
        RRepeatType = rRepeatType;
    }

    public void setRRepeatEndDate(String rRepeatEndDate) {
        RRepeatEndDate = rRepeatEndDate;
    }

    public void setRRepeatEnd(String rRepeatEnd) {
        RRepeatEnd = rRepeatEnd;
    }

    /**
     * 周期策略
     */
    public AbstractAlarmCalculator getRepeatRule() {

        // With no repeat type a SimpleAlarmCalculator is returned; otherwise the factory picks the
        // calculator from the repeat type text. Each call builds a new object.
        if (getRRepeatType() == null) {
            return new SimpleAlarmCalculator();

        }
        return RemindStrategyFactory.createFor(getRRepeatType());

    }

    /**
     * 重复策略
     */
    public RemindStrategy getRepeatEndRule() {

        if (getRRepeatType() == null) {
            return new NoneStrategy();
        }

        // The end value is passed as a number and the start value as its decimal text; e.g. a
        // start of 90 minutes is passed as "90".
        return RemindStrategyFactory.createStrategy(getEndValue(), String.valueOf(getStartValue()));
    }

    /**
     * Total minutes of an EventTime built from this record; each call builds a new EventTime.
     */
    public int getStartValue() {
        return EventTime.fromRemindInfo(this).getTotalMinutes();
    }

    /**
     * 结束对应的日期值
     */
    public int getEndValue() {
        return EventTime.fromRemindInfoAlt(this).getTotalMinutes();
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Accepts any object and uses its string form. Null is ignored, and non-numeric text such as
     * "abc" keeps the previous value, while "15" sets 15.
     */
    public void setInterval(Object obj) {
        if (obj == null) {
            return;
        }
        String tempRS = obj.toString();
        if (AlarmUtil.isNumeric(tempRS)) {
            interval = Integer.parseInt(tempRS);
        }

    }

    public String getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }

    /**
     * Returns 0 when the count text is null or not numeric; e.g. "3" gives 3 and "x" gives 0.
     */
    public int getRepeatCount() {
        if (B != null && AlarmUtil.isNumeric(B)) {
            return Integer.parseInt(B);
        }
        return 0;
    }

    public String getRepeatType() {
        return BType;
    }

    public void setRepeatType(String b) {
        this.BType = b;
    }

    public void setRepeatCount(String repeatCount) {
        this.B = repeatCount;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public String getCreateBy() {
        return CreateBy;
    }


    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }


    public String getCreateDate() {
        return CreateDate;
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


    public String getLastUpdateBy() {
        return LastUpdateBy;
    }


    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }


    public String getEnabledFlag() {
        return EnabledFlag;
    }


    public void setEnabledFlag(String enabledFlag) {
        this.EnabledFlag = enabledFlag;
    }


    public String getEmailAccountID() {
        return EmailAccountID;
    }


    public void setEmailAccountID(String emailAccountID) {
        EmailAccountID = emailAccountID;
    }

    @Override
    public String toString() {
        return "RemindInfo [EID=" + EID + ", title=" + title + ", alarmTime=" + alarmTime + " ,LastUpdateDate=" + LastUpdateDate + ", RSDate=" + RSDate
                + ", B=" + B + ", interval="
                + interval + ",intervalType=" + intervalType + ", RType=" + RType + ", EnabledFlag=" + EnabledFlag + "]";
    }

    /**
     * 创建起始提醒
     */
    public AlarmBean createStartAlarm(Date start) {
        // Asks the repeat calculator for the next alarm from the start date, bounded by the end
        // strategy; both are rebuilt from the repeat type on each call.
        return getRepeatRule().getNextAlarm(start, this, getRepeatEndRule());
    }

    /**
     * 创建结束提醒
     */
    public AlarmBean createEndAlarm(Date end) {
        // Same pairing as createStartAlarm, but uses the calculator's next-cycle lookup from the
        // given date.
        return getRepeatRule().getNextAlarmOnNextCycle(end, this, getRepeatEndRule());
    }

    /**
     * 创建单次提醒
     */
    public AlarmBean createAlarmAt(Date start) {
        // Builds one alarm at exactly the given time without consulting any repeat rule.
        return new AlarmBean(this, start.getTime());
    }


    /**
     * 按数组字段顺序填充，包括重复类型与间隔类型
     */
    public void fillFromFullArray(String[] data) {
        // Arrays shorter than 20 leave the record unchanged. Columns 0 to 17 match fillFromArray.
        if (data == null || data.length < 20) {
            return;
        }

        setId(data[0]);
        setEID(data[1]);
        // The raw column is both the input and the default, so whenever the helper falls back, the
        // stored text is the column itself.
        setTitle(EncryptedStringType.decryptOrDefault(data[2], data[2]));
        setContent(EncryptedStringType.decryptOrDefault(data[3], data[3]));
        setRSDate(data[4]);
        setREDate(data[5]);
        setRepeatCount(data[6]);
        setInterval(data[7]);
        setRType(data[8]);
        setRRepeatType(data[9]);
        setRRepeatEnd(data[10]);
        setRRepeatEndDate(data[11]);
        setLastUpdateBy(data[12]);
        setLastUpdateDate(data[13]);
        setCreateBy(data[14]);
        setCreateDate(data[15]);
        setEmailAccountID(EncryptedStringType.decryptOrDefault(data[16], data[16]));
        setEnabledFlag(data[17]);
        // In this layout column 18 is the repeat type and column 19 the interval type.
        setRepeatType(data[18]);
        setIntervalType(data[19]);
        // Column 20 is optional; without it the alarm time is the current date-time text, so
        // filling from the same array at different moments gives different alarm times.
        setAlarmTime(data.length >= 21 ? data[20] : DateFormatUtil.getCurrentDateTime());
    }

    /**
     * 按数组字段顺序填充
     */
    public void fillFromArray(String[] data) {
        // Arrays shorter than 18 leave the record unchanged. This layout has no repeat-type or
        // interval-type columns, and column 18 here is the alarm time, unlike in
        // fillFromFullArray.
        if (data == null || data.length < 18) {
            return;
        }

        setId(data[0]);
        setEID(data[1]);
        setTitle(EncryptedStringType.decryptOrDefault(data[2], data[2]));
        setContent(EncryptedStringType.decryptOrDefault(data[3], data[3]));
        setRSDate(data[4]);
        setREDate(data[5]);
        setRepeatCount(data[6]);
        setInterval(data[7]);
        setRType(data[8]);
        setRRepeatType(data[9]);
        setRRepeatEnd(data[10]);
        setRRepeatEndDate(data[11]);
        setLastUpdateBy(data[12]);
        setLastUpdateDate(data[13]);
        setCreateBy(data[14]);
        setCreateDate(data[15]);
        setEmailAccountID(EncryptedStringType.decryptOrDefault(data[16], data[16]));
        setEnabledFlag(data[17]);
        setAlarmTime(data.length >= 19 ? data[18] : DateFormatUtil.getCurrentDateTime());
    }

}
