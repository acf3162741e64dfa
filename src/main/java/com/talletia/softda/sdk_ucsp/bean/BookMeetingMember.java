/*
 * Represents one person on a meeting booking: identifiers, a member type and role, a number type,
 * and Chinese and English forms of the name and department. The display getters choose the Chinese
 * or English form based on PreferenceUtil.isChinese, and fall back to the Chinese form when the
 * English one is empty. Department names can also have a configured suffix removed.
 * AppointMeetingBean.clone uses this class's clone to copy its members.
 */
package com.talletia.softda.sdk_ucsp.bean;

import android.text.TextUtils;

import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.PreferenceUtil;

import java.io.Serializable;

public class BookMeetingMember implements Serializable, Cloneable
{
    public String userUri;

    public String userId;

    public String memberUri;

    public int memberType;

    public String userName = "";

    public String userNameEn = "";

    public boolean memberRole;

    public String deptFullNameEn = "";

    public String deptFullNameCn = "";

    public int numberTypeId;
    public String numberTypeNameEn;
    public String numberTypeName;

    public String inputNumber;

    public BookMeetingMember(String userId, String userName, String userNameEn,
            String deptFullNameCn, String deptFullNameEn)
    {
        this.userId = userId;
        this.userName = userName;
        this.userNameEn = userNameEn;
        this.deptFullNameCn = deptFullNameCn;
        this.deptFullNameEn = deptFullNameEn;
    }

    public String getUserNameEn()
    {
        return userNameEn;
    }

    public void setUserNameEn(String userNameEn)
    {
        this.userNameEn = userNameEn;
    }

    /**
     * Returns the Chinese department name when the English one is null or empty, so callers get
     * some department text whenever either name is set.
     */
    public String getDeptFullNameEn()
    {
        if (TextUtils.isEmpty(deptFullNameEn))
        {
            return deptFullNameCn;
        }
        return deptFullNameEn;
    }

    public void setDeptFullNameEn(String deptNameEn)
    {
        this.deptFullNameEn = deptNameEn;
    }

    public String getDeptFullNameCn()
    {
        return deptFullNameCn;
    }

    public void setDeptFullNameCn(String deptNameCn)
    {
        this.deptFullNameCn = deptNameCn;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * Returns userName when the Chinese setting is on or userNameEn is empty; otherwise returns
     * the English name.
     */
    public String getShowName()
    {
        if (PreferenceUtil.isChinese() || TextUtils.isEmpty(userNameEn))
        {
            return userName;
        }
        return userNameEn;
    }

    /**
     * Follows the same rule as getShowName, but the Chinese path goes through getDeptShortName and
     * the English path trims the English name.
     */
    public String getShowDeptFullName()
    {
        if (PreferenceUtil.isChinese() || TextUtils.isEmpty(deptFullNameEn))
        {
            return getDeptShortName();
        }
        return deptFullNameEn.trim();
    }

    /**
     * Removes a suffix, read through CommonUtils.getProperty2, from the end of the Chinese
     * department name and trims the rest. For example, with suffix "Unit", "Research Unit" becomes
     * "Research". If no suffix is configured or the name does not end with it, the name is only
     * trimmed. deptFullNameCn must not be null, because the last line calls trim on it.
     */
    public String getDeptShortName()
    {
        String unit = CommonUtils.getProperty2("filterZte");
        if (!TextUtils.isEmpty(deptFullNameCn) && !TextUtils.isEmpty(unit))
        {
            if (deptFullNameCn.endsWith(unit))
            {
                // Since endsWith already holds, lastIndexOf finds the occurrence at the end, and
                // any earlier repeats of the same text are kept.
                int index = deptFullNameCn.lastIndexOf(unit);
                return deptFullNameCn.substring(0, index).trim();
            }
        }
        return deptFullNameCn.trim();
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies each field, so the two copies share the same strings.
        return super.clone();
    }

    @Override
    public String toString()
    {
        return "{" +
                ", userName='" + userName + '\'' +
                ", userNameEn='" + userNameEn + '\'' +
                ", deptFullNameEn='" + deptFullNameEn + '\'' +
                ", deptFullNameCn='" + deptFullNameCn + '\'' +
                '}';
    }

    @Override
    public int hashCode()
    {
        // Built only from the two name fields and the two department fields, so members with the
        // same names and departments but different IDs get the same hash.
        int result = 0;
        result = 31 * result + (userName != null ? userName.hashCode():0);
        result = 31 * result + (userNameEn != null ? userNameEn.hashCode():0);
        result = 31 * result + (deptFullNameEn != null ? deptFullNameEn.hashCode():0);
        result = 31 * result + (deptFullNameCn != null ? deptFullNameCn.hashCode():0);
        return result;
    }
}
