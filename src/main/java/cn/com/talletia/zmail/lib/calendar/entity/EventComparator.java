/*
 * Orders calendar list items by the date-time string each returns from getName, parsed with the
 * pattern "yyyy-MM-dd HH:mm:ss". Equal times fall back to a Chinese-locale collation of the
 * labels. Empty names sort first, and when two names are identical a TitleEvent sorts ahead of any
 * other item.
 */
package cn.com.talletia.zmail.lib.calendar.entity;

import android.text.TextUtils;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.information.TitleEvent;

import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Locale;

public class EventComparator implements Comparator{
    final Collator collator = Collator.getInstance(Locale.CHINA);
    final DateFormat dateFormat = DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: any argument that is not a ListItem throws ClassCastException at this
        // cast.
        return compareItems((ListItem) o1, (ListItem) o2);
    }

    /**
     * Compares two items by their date-time, then by label; title events come first on equal dates.
     */
    public int compareItems(ListItem o1, ListItem o2) {
        String s1 = o1.getName();
        String s2 = o2.getName();
        // A null or empty name sorts before any non-empty one, and two empty names tie at 0.
        if (TextUtils.isEmpty(s1)) {
            return TextUtils.isEmpty(s2) ? 0 : -1;
        }
        if (TextUtils.isEmpty(s2)) {
            return 1;
        }
        // Identical strings skip parsing, so only the TitleEvent check can separate them.
        if (s1.equals(s2)) {
            if (o1 instanceof TitleEvent) {
                return (o2 instanceof TitleEvent) ? 0 : -1;
            }
            if (o2 instanceof TitleEvent) {
                return 1;
            }
            return 0;
        }
        // If either name fails to parse, the names are compared as plain strings.
        try {
            Long time1 = this.dateFormat.parse(s1).getTime();
            Long time2 = this.dateFormat.parse(s2).getTime();
            int compare = time1.compareTo(time2);
            // Labels are compared only when both times match and both labels are non-empty; if
            // either label is empty, the items tie at 0.
            if (compare == 0 && !TextUtils.isEmpty(o1.getLabel()) && !TextUtils.isEmpty(o2.getLabel())) {
                return collator.compare(o1.getLabel(), o2.getLabel());
            }
            return compare;
        } catch (NumberFormatException nfe) {
            Logger2.error("Cinoar", "NumberFormatException: " + o1.getLabel() + "(" + s1 + ") compareTo " + o2.getLabel() + "(" + s2 + ")");
            nfe.printStackTrace();
            //如果日期格式解析失败，则默认
            return s1.compareTo(s2);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return s1.compareTo(s2);
        }
    }
}
