/*
 * Lists the repeat rules of an event and converts them to and from stored string codes and display
 * text. The number in each constant is a code from 0 to 4, and toString renders it as a string.
 * The static map is keyed by that string, so fromString and containsMinute take "0" to "4", and
 * fromString falls back to Never.
 */
package cn.com.talletia.zmail.lib.calendar.base.enums;

import android.content.Context;
import android.widget.TextView;

import cn.com.talletia.zmail.lib.calendar.R;

import java.util.HashMap;
import java.util.Map;

public enum RepeatType {
    Never(0), EveryDay(1), EveryWeek(2), EveryMonth(3), EveryYear(4);
    private int minute;

    RepeatType(int minute) {
        this.minute = minute;
    }

    public int minute() {
        return minute;
    }

    private static final Map<String, RepeatType> ENUM_MAP;

    static {
        ENUM_MAP = new HashMap<>(values().length);
        RepeatType[] types = values();

        for (RepeatType type : types) {
            ENUM_MAP.put(type.toString(), type);
        }
    }

    public static boolean containsMinute(String minute) {
        return ENUM_MAP.get(minute) != null;
    }

    /**
     * Indexes R.array.repeat_time by ordinal, which here equals the code, so that array needs its
     * labels in declaration order, Never first.
     */
    public String getText(Context context) {
        return context.getResources().getStringArray(R.array.repeat_time)[ordinal()];
    }

    public void setText(Context context, TextView textView) {
        textView.setText(context.getResources().getStringArray(R.array.repeat_time)[ordinal()]);
    }


    public static RepeatType fromString(String text) {
        RepeatType result = ENUM_MAP.get(text);
        if (null == result) {
            return Never;
        }
        return result;
    }

    @Override
    public String toString() {
        return minute + "";
    }
}
