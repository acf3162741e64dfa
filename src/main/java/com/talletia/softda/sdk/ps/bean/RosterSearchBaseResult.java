/*
 * Plain holder for one matched member: uri, name, English name and a group-owner flag, all printed
 * by toString.
 */
package com.talletia.softda.sdk.ps.bean;

public class RosterSearchBaseResult
{
    public String memberURI;
    public String memberName;
    public String memberNameEn;
    public boolean isGroupOwner;

    @Override
    public String toString()
    {
        return "RosterSearchBaseResult{" + "memberURI='" + memberURI + '\'' + ", memberName='" + memberName + '\'' + ", memberNameEn='" + memberNameEn + '\'' + ", isGroupOwner=" + isGroupOwner + '}';
    }
}
