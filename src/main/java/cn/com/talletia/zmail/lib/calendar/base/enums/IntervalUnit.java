/*
 * Defines the time units used by reminder and interval settings, each with a string code for
 * storage, its length in minutes and a format resource for display. fromString maps a code back to
 * a unit and defaults to I_MIN.
 */
package cn.com.talletia.zmail.lib.calendar.base.enums;

import android.content.Context;

import cn.com.talletia.zmail.lib.calendar.R;

import java.util.HashMap;
import java.util.Map;

public enum IntervalUnit {
    I_MIN("0", 1, R.string.unit_time_min),
    I_HOUR("1", 60, R.string.unit_time_hour),
    I_DAY("2", 60 * 24, R.string.unit_time_day),
    I_WEEK("3", 60 * 24 * 7, R.string.unit_time_week),
    /**
     * A month is counted as 30 days, 43200 minutes, and parseMinute uses that fixed length.
     */
    I_MONTH("4", 60 * 24 * 30, R.string.unit_time_month);
    private String type;
    private int value;
    private int unitValueFormatRes;

    IntervalUnit(String type, int value, int unitValueFormat) {
        this.type = type;
        this.value = value;
        this.unitValueFormatRes = unitValueFormat;
    }

    public int value() {
        return value;
    }

    public String type() {
        return type;
    }

    public String unitName(Context context, int value) {
        return context.getString(unitValueFormatRes, value);
    }

    /**
     * Returns the whole number of this unit in the given minutes, or -1 when it does not divide
     * evenly: 180 gives 3 for I_HOUR and -1 for I_DAY.
     */
    public int parseMinute(int minute) {
        if (minute % value() != 0) return -1;
        return minute / value();
    }

    private static final Map<String, IntervalUnit> EVALUE_MAP;

    static {
        EVALUE_MAP = new HashMap<>(values().length);
        IntervalUnit[] units = values();

        for (IntervalUnit type : units) {
            EVALUE_MAP.put(type.type(), type);
        }
    }

    public static IntervalUnit fromString(String type) {
        IntervalUnit result = EVALUE_MAP.get(type);
        if (null == result) {
            return I_MIN;
        } else {
            return result;
        }
    }
}
