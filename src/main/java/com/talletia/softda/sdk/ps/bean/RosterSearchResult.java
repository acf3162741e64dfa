/*
 * Holds one search hit: uri, names, hit type, matched members, display names and an activation
 * state string.
 */
package com.talletia.softda.sdk.ps.bean;

import java.util.ArrayList;

public class RosterSearchResult implements Cloneable
{
    /**
     * uri
     */
    public String uri;

    /**
     * name
     */
    public String name;

    /**
     * nameEn
     */
    public String nameEn;

    /**
     * hitType
     * 只有hitType=5群组成员返回字段memberList
     * 如果是非成员搜索，则没有memberList字段
     *总人数可以从s.memberList的memberList属性获取count
     * hitType=4表示群名搜索命中
     * hitType=5表示群成员名称命中，命中人成员放在memberList
     * hitType=55表示群成员uri命中，命中人成员放在memberList
     */
    public int hitType;

    /**
     * memberlist
     * s.memberList的memberList属性存放命中的成员uri（在命中类型hitType=5，群组memberType=2时有效）
     */
    public ArrayList<RosterSearchBaseResult> memberList;

    public ArrayList<String> validDisplayMemberNames;

    /**
     * 群状态 1_只存在  2_激活
     */
    public String activation;

    /**
     * Object.clone is shallow, so the copy shares memberList and validDisplayMemberNames with the
     * original. Replace those lists before editing them in either object.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        // memberList and validDisplayMemberNames are printed between single quotes like the string
        // fields, and a null list prints as 'null'.
        return "RosterSearchResult{" + "uri='" + uri + '\'' + ", name='" + name + '\'' + ", nameEn='" + nameEn + '\'' + ", hitType=" + hitType + ", memberList='" + memberList + '\'' + ", validDisplayMemberNames='" + validDisplayMemberNames + '\'' + ", activation='" + activation + '\'' + '}';
    }
}
