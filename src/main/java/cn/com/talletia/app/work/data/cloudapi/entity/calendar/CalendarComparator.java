/*
 * Orders CalendarBean objects by their uid string. A null bean counts as having an empty uid, and
 * empty uids sort before non-empty ones. Two empty uids are equal; any other pair is ordered by
 * String.compareTo.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.calendar;

import cn.com.talletia.zmail.lib.calendar.CalendarBean;

import java.util.Comparator;

/**
 * 描述：日历按照日历的uid排序
 */
public class CalendarComparator implements Comparator<CalendarBean> {

    @Override
    public int compare(CalendarBean first, CalendarBean second) {
        String firstUID = "";
        String secondUID = "";

        if (null != first) {
            firstUID = first.getUid();
        } else {
            firstUID = "";
        }

        if (null != second) {
            secondUID = second.getUid();
        } else {
            secondUID = "";
        }


        // E.g. a null bean against a bean with uid "a" gives -1, and uids "b" and "a" fall through
        // to compareTo, which gives a positive result.
        if (firstUID.isEmpty() && !secondUID.isEmpty()) {
            return -1;
        } else if (!firstUID.isEmpty() && secondUID.isEmpty()) {
            return 1;
        } else if (firstUID.isEmpty() && secondUID.isEmpty()) {
            return 0;
        }

        return firstUID.compareTo(secondUID);


    }
}
