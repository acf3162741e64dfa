/*
 * Carries a contact-information notification: request id, notify type, current user uri, success
 * and result code, and a changed member's uri and name. It also holds roster lists or a single
 * roster, an IsMOA list, a server-list change flag and an HTTP response body.
 */
package com.talletia.softda.sdk.ps.bean;

import java.util.ArrayList;

public class SingleContactNotifyResult implements Cloneable
{
    /**
     * 和接口编号的值相对应
     */
    public String reqId;

    /**
     * 标志通知类型，取值范围 UserInfoChangeType
     */
    public int notifyType;

    /**
     * 当前登陆用户uri
     */
    public String userUri = "";

    public boolean success;

    /**
     * 错误码
     */
    public int resultCode;

    /**
     * 成员状态改变 (notifyType = 3)
     */
    public String rosterUri;

    /**
     * 成员状态改变 (notifyType = 3)
     */
    public String rosterName;

    public ArrayList<String> rosterUriList;

    public ArrayList<Roster> rosterList;

    public Roster roster;

    public ArrayList<IsMOA> isMOAList;

    public boolean hadCallServerListChanged;

    /**
     * HTTP请求返回的结果体
     */
    public String httpresultBody;

    /**
     * roster and each rosterList entry are copied through Roster.clone. rosterUriList and
     * isMOAList are left shared with the original.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        SingleContactNotifyResult result = (SingleContactNotifyResult) super.clone();

        // A PubAccount held in roster is copied by PubAccount.clone through dynamic dispatch, so
        // it keeps its subtype and gets its own menu list.
        if (roster != null)
        {
            result.roster = (Roster) roster.clone();
        }

        if (rosterList != null)
        {
            result.rosterList = new ArrayList<Roster>();
            for (Roster curInfo: rosterList)
            {
                result.rosterList.add((Roster) curInfo.clone());
            }
        }
        return result;
    }

    @Override
    public String toString()
    {
        // httpresultBody is not included in this text.
        return "SingleContactNotifyResult{" + "reqId=" + reqId + "notifyType=" + notifyType + ", userUri=" + userUri + ", success=" + success + ", resultCode=" + resultCode + ", rosterUri=" + rosterUri + ", rosterName=" + rosterName + ", roster=" + roster + ", rosterUriList=" + rosterUriList + ", rosterList=" + rosterList + ", isMOAList=" + isMOAList + ", hadCallServerListChanged=" + hadCallServerListChanged + '}';
    }
}
