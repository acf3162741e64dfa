/*
 * Singleton comparator that sorts FriendItem objects by enName, ignoring case, with empty or null
 * names first. compare casts both arguments, so it works only on FriendItem elements.
 */
package com.talletia.softda.util;

import android.text.TextUtils;

import com.talletia.softda.moa.bean.FriendItem;

import java.io.Serializable;
import java.util.Comparator;

public class GroupMemberItemInCrease implements Serializable, Comparator
{
    private static GroupMemberItemInCrease instance = null;

    private GroupMemberItemInCrease()
    {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static GroupMemberItemInCrease getInstance()
    {
        if (instance == null)
        {
            instance = new GroupMemberItemInCrease();
        }
        return instance;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        FriendItem e1 = (FriendItem) o1;
        FriendItem e2 = (FriendItem) o2;
        return compareByEnName(e1, e2);
    }

    /**
     * 准确：按照name进行排序
     */
    public int compareByEnName(FriendItem e1, FriendItem e2)
    {
        // A null item compares equal to anything, so its position is left to the sort algorithm.
        if (null == e1 || null == e2)
        {
            return 0;
        }

        String f1 = e1.enName; // 明确一点，这里使用即将要排序的字发作比较 而不是e1或者e2
        String f2 = e2.enName;

        // An empty or null name on e1 sorts before a non-empty name on e2; two empty names compare equal.
        if (TextUtils.isEmpty(f1))
        {
            return TextUtils.isEmpty(f2) ? 0 : -1;
        }
        else if (TextUtils.isEmpty(f2))
        {
            return 1;
        }

        // Both names are non-empty here, so case is ignored: Bob against alice gives a positive
        // result.
        if (!TextUtils.isEmpty(f1) && !TextUtils.isEmpty(f2))
        {
            return f1.compareToIgnoreCase(f2);
        }
        return 0;
    }
}
