/*
 * One group member, identified by uri alone: equals and hashCode compare only uri, so two
 * instances with the same uri but different names count as equal in sets and maps. toString masks
 * the name through StringUtils.shieldWithStar.
 */
package com.talletia.softda.sdk.group.bean;

import android.text.TextUtils;

import com.talletia.softda.sdk.util.StringUtils;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable, Cloneable
{
    public String uri;

    public String name;

    public String enName;

    public String memberId;

    public String pinyinSimpleSpell;

    public String joinTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough, since every field is an immutable String.
        return super.clone();
    }

    public GroupMemberInfo(String uri, String name)
    {
        this.uri = uri;
        this.name = name;
    }

    /**
     * Leaves every field null; uri must be set before hashCode or equals is called on this
     * instance.
     */
    public GroupMemberInfo()
    {

    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("GroupMemberInfo{");
        sb.append("uri='").append(uri).append('\'');
        sb.append("name='").append(TextUtils.isEmpty(name)?"":StringUtils.shieldWithStar(name)).append('\'');
        sb.append(", joinTime='").append(joinTime).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        // Throws NullPointerException when uri is null.
        return uri.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Also returns false for a null argument, because instanceof is false for null.
        if (!(obj instanceof GroupMemberInfo))
        {
            return false;
        }

        GroupMemberInfo memberInfo = (GroupMemberInfo)obj;

        return uri.equals(memberInfo.uri);

    }
}
