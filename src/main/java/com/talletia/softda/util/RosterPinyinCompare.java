/*
 * Comparator ordering Roster entries by pinyinName. Empty names come first, then names starting
 * with a Latin letter ahead of names starting with anything else, then case-insensitive order.
 */
package com.talletia.softda.util;

import android.text.TextUtils;

import com.talletia.softda.sdk.ps.bean.Roster;

import java.io.Serializable;
import java.util.Comparator;

public class RosterPinyinCompare implements Serializable, Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        Roster e1 = (Roster) o1;
        Roster e2 = (Roster) o2;
       return comparePinyinName(e1, e2);
    }

    public int comparePinyinName(Roster e1, Roster e2)
    {
        String f1 = e1.pinyinName; // 明确一点，这里使用即将要排序的字发作比较 而不是e1或者e2
        String f2 = e2.pinyinName;
        if (TextUtils.isEmpty(f1) && TextUtils.isEmpty(f2))
        {
            return 0;
        }
        else if (TextUtils.isEmpty(f1))
        {
            return -1;
        }
        else if (TextUtils.isEmpty(f2))
        {
            return 1;
        }
        // Names that are equal when case is ignored return 0 before the first-letter checks run.
        if (f1.equalsIgnoreCase(f2)) //字母相同
        {
            return 0;
        }
        // Only the first character is tested against A-Z or a-z. Example: zhang against #1 gives
        // -1, and 1abc against abc gives 1. When both or neither start with a letter,
        // compareToIgnoreCase decides.
        if (!f1.substring(0, 1).matches("[A-Za-z]") && f2.substring(0, 1).matches("[A-Za-z]"))
        {
            return 1;
        }
        else if (f1.substring(0, 1).matches("[A-Za-z]") && !f2.substring(0, 1).matches("[A-Za-z]"))
        {
            return -1;
        }
        return f1.compareToIgnoreCase(f2);
    }
}
