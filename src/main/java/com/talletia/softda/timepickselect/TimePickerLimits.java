package com.talletia.softda.timepickselect;

import java.util.Calendar;

/**
 * The first and last moments a conference may be booked at, in ms, for MeetingTimePickerPopWin.
 */
public final class TimePickerLimits {

    /** How far ahead the picker lists days. */
    private static final int DAYS_AHEAD = 365;

    private TimePickerLimits() {
    }

    /** The start of today plus dayOffset days. */
    public static long lowerBound(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return c.getTimeInMillis();
    }

    /** The end of the last day the picker lists. */
    public static long upperBound() {
        return lowerBound(DAYS_AHEAD + 1) - 1;
    }
}
