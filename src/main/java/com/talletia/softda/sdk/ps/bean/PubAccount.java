/*
 * A Roster subtype that adds descriptions, a type bitmask, a subscriber count and a menu list.
 * Four predicates each test one bit of type, and clone copies the menu list item by item.
 * compareTo orders accounts by display name, choosing pinyinName or enName by the language
 * PreferenceUtil reports, and places names that start with an ASCII letter after all others.
 */
package com.talletia.softda.sdk.ps.bean;

import android.text.TextUtils;

import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.util.PreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PubAccount
    extends Roster
    implements Serializable, Cloneable, Comparable<PubAccount>
{
    /**
     * 中文描述
     */
    public String description;

    /**
     * 英文描述
     */
    public String enDescription;

    /**
     * 类型
     */
    public int type;

    public String subscribeCount;

    public String menuEtag;

    public ArrayList<PubAccountMenuItem> menuItemList;

    /**
     * Roster's clone reaches Object.clone, a shallow copy, so menuItemList is replaced with a new
     * list of cloned items. Each item's clone is itself shallow, so its subMenus list is still
     * shared with the original.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        PubAccount result = (PubAccount) super.clone();
        if (menuItemList != null)
        {
            result.menuItemList = new ArrayList<PubAccountMenuItem>();
            for (PubAccountMenuItem curInfo : menuItemList)
            {
                result.menuItemList.add((PubAccountMenuItem) curInfo.clone());
            }
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "PubAccount{" + "uri=" + uri + ", name=" + name + ", pinyinname=" + pinyinName + ", Enname=" + enName + ", description=" + description + ", type=" + type + ", logoPath=" + logoPath + ", subscribeCount=" + subscribeCount + ", menuEtag=" + menuEtag + ", menuItemList=" + ( menuItemList == null ? "null" : menuItemList ) + '}';
    }

    /**
     * type is read as bit flags by this and the next three methods: bit 0 here, bit 2 for
     * isSubscribeGroup, bit 1 for isPrivate and bit 3 for isSystemRecommend. Type 5 (binary 101)
     * makes this and isSubscribeGroup true and the other two false.
     */
    public boolean isFullAttention()
    {
        return 1 == ( type & 0x01 );
    }

    public boolean isSubscribeGroup()
    {
        return 4 == ( type & 0x04 );
    }

    public boolean isPrivate()
    {
        return 2 == ( type & 0x02 );
    }

    public boolean isSystemRecommend()
    {
        return 8 == ( type & 0x08 );
    }

    @Override
    public int compareTo(PubAccount another)
    {
        try
        {
            // In this branch both accounts are compared by pinyinName only. If either is null the
            // method falls through and returns 0.
            if ( PreferenceUtil.isChinese() )
            {
                if ( null != this.pinyinName && null != another.pinyinName )
                {
                    char[] firstStrCharArray = this.pinyinName.toCharArray();
                    char[] secondStrCharArray = another.pinyinName.toCharArray();
                    char firstChar = firstStrCharArray[0];
                    char secondChar = secondStrCharArray[0];
                    int intFirstChar = Integer.valueOf(firstChar);
                    int intsecondChar = Integer.valueOf(secondChar);
                    // A first character with code 65–90 or 97–122 is an ASCII letter. For "ab"
                    // against "1x" only the first is a letter, so this returns 1 and "ab" sorts
                    // after "1x".
                    boolean isFirstEng = ( intFirstChar > 64 && intFirstChar < 91 ) || ( intFirstChar > 96 && intFirstChar < 123 );
                    boolean isSecondEng = ( intsecondChar > 64 && intsecondChar < 91 ) || ( intsecondChar > 96 && intsecondChar < 123 );
                    if ( isFirstEng && !isSecondEng )
                    {
                        return 1;
                    }
                    else if ( !isFirstEng && isSecondEng )
                    {
                        return -1;
                    }
                    return this.pinyinName.compareToIgnoreCase(another.pinyinName);
                }
            }
            else
            {
                // An empty or null enName falls back to pinyinName, so an account with only a
                // pinyin name can still be ordered in this branch.
                String firstStr = this.enName;
                if ( TextUtils.isEmpty(this.enName) )
                {
                    firstStr = this.pinyinName;
                }
                String secondStr = another.enName;
                if ( TextUtils.isEmpty(another.enName) )
                {
                    secondStr = another.pinyinName;
                }
                if ( null != firstStr && null != secondStr )
                {
                    char[] firstStrCharArray = firstStr.toCharArray();
                    char[] secondStrCharArray = secondStr.toCharArray();
                    char firstChar = firstStrCharArray[0];
                    char secondChar = secondStrCharArray[0];
                    int intFirstChar = Integer.valueOf(firstChar);
                    int intsecondChar = Integer.valueOf(secondChar);
                    boolean isFirstEng = ( intFirstChar > 64 && intFirstChar < 91 ) || ( intFirstChar > 96 && intFirstChar < 123 );
                    boolean isSecondEng = ( intsecondChar > 64 && intsecondChar < 91 ) || ( intsecondChar > 96 && intsecondChar < 123 );
                    if ( isFirstEng && !isSecondEng )
                    {
                        return 1;
                    }
                    else if ( !isFirstEng && isSecondEng )
                    {
                        return -1;
                    }
                    return firstStr.compareToIgnoreCase(secondStr);
                }

            }
        }
        catch (Exception e)
        {
            // An empty name makes the first-character read throw, which lands here. It is logged
            // and yields 0, the same result as equal names.
            SdkLog.e("PubAccount", "compareTo is Error !");
        }
        return 0;
    }
}
