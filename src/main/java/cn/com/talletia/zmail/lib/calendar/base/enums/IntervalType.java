/*
 * Lists interval choices of 10, 15 and 20 minutes, no interval, and a custom slot, and converts
 * stored numbers back to a constant. Unlike AHeadType, the map is keyed by the bare value, not by
 * minutes times unit. Values matching no preset go to the shared ICustomSet, which custom rewrites
 * in place.
 */
package cn.com.talletia.zmail.lib.calendar.base.enums;

import android.content.Context;

import cn.com.talletia.zmail.lib.calendar.R;

import java.util.HashMap;
import java.util.Map;

public enum IntervalType {
    ITen(10, IntervalUnit.I_MIN),
    IFifty(15, IntervalUnit.I_MIN),
    ITwenty(20, IntervalUnit.I_MIN),
    INoInterval(0, IntervalUnit.I_MIN) {
        @Override
        public String getText(Context context) {
            return context.getString(R.string.ns_text_interval_no);
        }
    },
    ICustomSet(-1, IntervalUnit.I_MIN) {
        @Override
        public IntervalType custom(int value, IntervalUnit unit) {
            this.unit = unit;
            this.value = value;
            return this;
        }
    };
    public int value;
    public IntervalUnit unit;

    IntervalType(int value, IntervalUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public IntervalType custom(int value, IntervalUnit unit) {
        return this;
    }


    /**
     * True for 10, 15, 20 and 0, and also for -1, the key ICustomSet was registered under.
     */
    public static boolean containsMinute(int minute) {
        return ENUM_MAP.get(minute) != null;
    }

    /**
     * Unknown values fall back to ITen rather than to ICustomSet.
     */
    public static IntervalType fromString(int text) {
        IntervalType result = ENUM_MAP.get(text);
        if (null == result) {
            return ITen;
        }
        return result;
    }

    public String getText(Context context) {
        return context.getString(R.string.interval_time_format_front) + unit.unitName(context, value) + context.getString(R.string.interval_time_format_back);
    }

    @Override
    public String toString() {
        return value + "";
    }

    private static final Map<Integer, IntervalType> ENUM_MAP;

    static {
        ENUM_MAP = new HashMap<Integer, IntervalType>(values().length);
        IntervalType[] types = values();

        for (IntervalType type : types) {
            ENUM_MAP.put(type.value, type);
        }
    }

    public static IntervalType getIntervalTypeByvalue(int value) {
        return getIntervalTypeByvalue(value, IntervalUnit.I_MIN);
    }

    /**
     * The unit is not part of the lookup: (10, I_HOUR) returns ITen, while (2, I_HOUR) returns
     * ICustomSet holding 2 hours.
     */
    public static IntervalType getIntervalTypeByvalue(int value, IntervalUnit unit) {
        IntervalType result = ENUM_MAP.get(value);
        if (null == result) return ICustomSet.custom(value, unit);
        return result;
    }

    /**
     * Expresses a minute total in the largest unit that divides it evenly, scanning IntervalUnit
     * from I_MONTH down to I_MIN. 120 fails month, week and day and becomes ICustomSet with 2
     * hours. 90 fails at I_HOUR and ends as 90 minutes.
     */
    public static IntervalType getIntervalTypeByMinute(int value) {
        IntervalType result = ENUM_MAP.get(value);
        if (null == result) {
            for (int i = IntervalUnit.values().length - 1; i >= 0; i--) {
                IntervalUnit u = IntervalUnit.values()[i];
                int known = u.parseMinute(value);
                if (known != -1) {
                    return ICustomSet.custom(known, u);
                }
            }
            return IFifty;
        }
        return result;
    }
}
