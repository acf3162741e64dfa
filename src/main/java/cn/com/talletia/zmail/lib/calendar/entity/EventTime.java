/*
 * Represents a duration as a count of an IntervalUnit, and builds one from T_CAL_RemindInfo or
 * RemindInfo records. The total in minutes is the count times the unit's value(). normalizeUnit
 * rewrites the pair into the last unit, in enum order, whose parseMinute accepts that total. The
 * interval and advance-notice lookups use the value and unit as they are stored, so normalizing
 * first can change which enum constant they match.
 */
package cn.com.talletia.zmail.lib.calendar.entity;

import android.content.Context;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.base.enums.AHeadType;
import cn.com.talletia.zmail.lib.calendar.base.enums.IntervalType;
import cn.com.talletia.zmail.lib.calendar.base.enums.IntervalUnit;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import java.io.Serializable;

public class EventTime implements Serializable {
    private int value;
    private IntervalUnit unit;

    public EventTime(int value, IntervalUnit unit) {
        this.unit = unit;
        this.value = value;
    }

    /**
     * Minute-based constructor, so new EventTime(15) has a total of 15 minutes.
     */
    public EventTime(int minute) {
        this(minute, IntervalUnit.I_MIN);
    }

    /**
     * The loop walks the IntervalUnit constants from last to first and stops at the first whose
     * parseMinute does not return -1. If no unit accepts the total, value and unit stay unchanged.
     */
    public void normalizeUnit() {
        int totalMinutes = getTotalMinutes();
        IntervalUnit[] akaIntervalUnits = IntervalUnit.values();
        for (int i = akaIntervalUnits.length - 1; i >= 0; i--) {
            IntervalUnit akaIntervalUnit = akaIntervalUnits[i];
            int parsed = akaIntervalUnit.parseMinute(totalMinutes);
            if (parsed != -1) {
                this.value = parsed;
                this.unit = akaIntervalUnit;
                break;
            }
        }
    }

    public String getValueText() {
        return String.valueOf(value);
    }

    public String getUnitType() {
        return unit.type();
    }

    public int getTotalMinutes() {
        // Plain int multiplication, so a very large count wraps instead of failing.
        return this.value * this.unit.value();
    }

    public String getIntervalText(Context context, boolean includeNoRepeatRemind) {
        return getIntervalType(includeNoRepeatRemind).getText(context);
    }

    public IntervalType getIntervalType(boolean includeNoRepeatRemind) {
        return IntervalType.getIntervalTypeByvalue(this.value, this.unit);
    }

    public String getAHeadText(Context context, boolean includeNoRepeatEvent) {
        return getAHeadType(includeNoRepeatEvent).getText(context);
    }

    public AHeadType getAHeadType(boolean includeNoRepeatEvent) {
        return AHeadType.getAHeadTypeByvalue(this.value, this.unit);
    }

    public static EventTime ofTenMinutes() {
        return new EventTime(10);
    }

    public static EventTime ofNoRemind() {
        return new EventTime(AHeadType.BNoRemind.value);
    }

    public static EventTime ofFifteenMinutes() {
        return new EventTime(15);
    }

    /**
     * A missing record gives a ten-minute time. Otherwise the unit comes from the interval-type
     * string and the count from getRTimeValue, and getRTime is only logged.
     */
    public static EventTime fromDataEntity(T_CAL_RemindInfo dbRemindInfo) {
        if (dbRemindInfo == null) {
            return ofTenMinutes();
        }
        String intervalType = dbRemindInfo.getIntervalType();
        String rTime = dbRemindInfo.getRTime();
        IntervalUnit intervalUnit = IntervalUnit.fromString(intervalType);
        Logger2.logInfo("lrm", "intervalUnit:" + intervalUnit.name() + " , " + dbRemindInfo.getRTimeValue() + " : " + rTime, new Object[0]);
        return new EventTime(dbRemindInfo.getRTimeValue(), intervalUnit);
    }

    /**
     * Unlike fromDataEntity, a missing record gives the no-remind time, and the before-type fields
     * are read instead of the interval ones.
     */
    public static EventTime fromDataEntityDefault(T_CAL_RemindInfo dbRemindInfo) {
        if (dbRemindInfo == null) {
            return ofNoRemind();
        }
        String intervalType = dbRemindInfo.getRBeforeType();
        IntervalUnit intervalUnit = IntervalUnit.fromString(intervalType);
        return new EventTime(dbRemindInfo.getRBeforeTimeValue(), intervalUnit);
    }

    /**
     * Uses the repeat type and repeat count, while fromRemindInfoAlt uses the interval type and
     * interval. A null remindInfo throws at its first getter call in either method.
     */
    public static EventTime fromRemindInfo(RemindInfo remindInfo) {
        String intervalType = remindInfo.getRepeatType();
        IntervalUnit intervalUnit = IntervalUnit.fromString(intervalType);
        return new EventTime(remindInfo.getRepeatCount(), intervalUnit);
    }

    public static EventTime fromRemindInfoAlt(RemindInfo remindInfo) {
        String intervalType = remindInfo.getIntervalType();
        IntervalUnit intervalUnit = IntervalUnit.fromString(intervalType);
        return new EventTime(remindInfo.getInterval(), intervalUnit);
    }
}
