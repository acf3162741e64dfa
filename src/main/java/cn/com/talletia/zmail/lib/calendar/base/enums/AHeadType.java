/*
 * Lists the reminder lead times an event can have, each a count paired with an IntervalUnit, and
 * maps stored numbers back to a constant. A static map keys each constant by its length in
 * minutes. Lookups that match no preset return ICustomSet after custom overwrites its count and
 * unit. Because ICustomSet is one shared constant, every holder of it sees only the latest custom
 * setting.
 */
package cn.com.talletia.zmail.lib.calendar.base.enums;

import android.content.Context;

import cn.com.talletia.zmail.lib.calendar.R;

import java.util.HashMap;
import java.util.Map;

public enum AHeadType {
    BFive(5),
    BFifty(15),
    BThity(30),
    BHour(1, IntervalUnit.I_HOUR),
    BHourThree(3, IntervalUnit.I_HOUR),
    BDay(1, IntervalUnit.I_DAY),
    BHappen(0) {
        @Override
        public String getText(Context context) {
            return context.getString(R.string.ns_text_remind_event_happen);
        }
    },
    BNoRemind(-1) {
        @Override
        public String getText(Context context) {
            return context.getString(R.string.ns_text_remind_no);
        }
    },
    ICustomSet(-10) {
        @Override
        public AHeadType custom(int value, IntervalUnit unit) {
            this.value = value;
            this.unit = unit;
            return this;
        }
    };
    public int value;
    public IntervalUnit unit;

    AHeadType(int value) {
        this(value, IntervalUnit.I_MIN);
    }

    AHeadType(int value, IntervalUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public int value() {
        return value;
    }

    public String unitValue() {
        return unit.type();
    }

    /**
     * Presets ignore both arguments and return themselves; only ICustomSet overrides this to store
     * them.
     */
    public AHeadType custom(int value, IntervalUnit unit) {

        return this;
    }

    /**
     * Takes a key in minutes, not a count: 60 returns BHour, and an unknown key such as 45 falls
     * back to BFifty (15 minutes).
     */
    public static AHeadType fromString(int text) {
        AHeadType result = ENUM_MAP.get(text);
        if (null == result) {
            return BFifty;
        }
        return result;
    }

    public String getText(Context context) {
        return context.getString(R.string.ahead_time_format_front) + unit.unitName(context, value) + context.getString(R.string.ahead_time_format_back);
    }

    @Override
    public String toString() {
        return value + "";
    }

    private static final Map<Integer, AHeadType> ENUM_MAP;

    static {
        ENUM_MAP = new HashMap<Integer, AHeadType>(values().length);
        AHeadType[] types = values();

        // The key is value times unit minutes, so BHourThree is 3 times 60, which is 180.
        // ICustomSet stays registered under -10 whatever custom later stores in it.
        for (AHeadType type : types) {
            ENUM_MAP.put(type.value() * type.unit.value(), type);
        }
    }

    public static AHeadType getAHeadTypeByvalue(int value) {
        return getAHeadTypeByvalue(value, IntervalUnit.I_MIN);
    }

    /**
     * (2, I_HOUR) gives key 120, which no preset has, so ICustomSet comes back holding 2 hours;
     * (60, I_MIN) gives 60 and returns BHour.
     */
    public static AHeadType getAHeadTypeByvalue(int value, IntervalUnit unit) {
        AHeadType result = ENUM_MAP.get(value * unit.value());
        if (null == result) return ICustomSet.custom(value, unit);
        return result;
    }
}
