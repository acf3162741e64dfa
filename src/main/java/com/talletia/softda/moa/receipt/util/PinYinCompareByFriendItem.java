/*
 * Orders receipt detail items by their full spelling name for display. Equal names compare as 0, a
 * blank name sorts before a non-blank one, a name whose first character is an ASCII letter sorts
 * before one whose first character is not, and otherwise names compare without case. One lazily
 * created, stateless instance is shared.
 */
package com.talletia.softda.moa.receipt.util;

import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;
import com.talletia.softda.util.SipDeviceUtil;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Uses the raw Comparator type, so compare casts both arguments and any non-item argument throws
 * ClassCastException.
 */
public class PinYinCompareByFriendItem implements Serializable, Comparator
{
    private static PinYinCompareByFriendItem instance;

    @Override
    public int compare(Object object1, Object object2)
    {
        return compareItems((ReceiptDetailItem) object1,
                (ReceiptDetailItem) object2);
    }

    private PinYinCompareByFriendItem()
    {
    }

    public static PinYinCompareByFriendItem getInstance()
    {
        // The instance holds no state, so if two threads each create one, either of them works.
        if (null == instance)
        {
            instance = new PinYinCompareByFriendItem();
        }
        return instance;
    }

    public int compareItems(ReceiptDetailItem item1, ReceiptDetailItem item2)
    {
        int result = 0;
        // A null item compares as equal to anything.
        if (item1 == null || item2 == null)
        {
            return result;
        }

        String pinyinCode1 = item1.fullSpellName;
        String pinyinCode2 = item2.fullSpellName;
        // fullSpellName must not be null on either item.
        if (pinyinCode1.equals(pinyinCode2))
        {
            return 0;
        }

        if (SipDeviceUtil.isBlank(pinyinCode1))
        {
            return -1;
        }

        if (SipDeviceUtil.isBlank(pinyinCode2))
        {
            return 1;
        }

        if (SipDeviceUtil.isBlank(pinyinCode1) == false
                && SipDeviceUtil.isBlank(pinyinCode2) == false)
        {
            // Example: "9a" against "li" returns 1, since only "li" starts with a letter, so "li"
            // sorts first.
            if (pinyinCode1.substring(0, 1).matches("[A-Za-z]") == false
                    && pinyinCode2.substring(0, 1).matches("[A-Za-z]") == true)
            {
                return 1;
            }
            if (pinyinCode1.substring(0, 1).matches("[A-Za-z]") == true
                    && pinyinCode2.substring(0, 1).matches("[A-Za-z]") == false)
            {
                return -1;
            }
            // Reached when both names start with a letter or neither does; for example, "Wang"
            // against "li" gives 'w' minus 'l' = 11, so "li" comes first.
            result = pinyinCode1.compareToIgnoreCase(pinyinCode2);
        }

        return result;
    }
}
