/*
 * Search result event holding the matched FriendItem list exactly as given; reqId stays null until
 * assigned.
 */
package com.talletia.softda.sdk.group.event;

import com.talletia.softda.moa.bean.FriendItem;

import java.util.List;

public class SearchGroupMemberEvent
{
    /**匹配集合**/
    public List<FriendItem> memberList;
    /**请求ID**/
    public String reqId;
    public SearchGroupMemberEvent(List<FriendItem> memberList)
    {
        this.memberList = memberList;
    }
}
