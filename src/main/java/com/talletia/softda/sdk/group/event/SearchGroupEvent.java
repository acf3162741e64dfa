/*
 * Search result event for groups: the matched groups, two lists of hit keys and the request ID.
 * toString logs the match count rather than the groups themselves, prints both key lists in full,
 * and leaves out reqId.
 */
package com.talletia.softda.sdk.group.event;

import com.talletia.softda.sdk.group.bean.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupEvent
{
    /**匹配集合**/
    public List<GroupInfo> groups;
    public ArrayList<String> hitKeys;
    public ArrayList<String> hitKeysMember;
    /**请求ID**/
    public String reqId;
    /**
     * Keeps the caller's list without copying it. hitKeys, hitKeysMember and reqId stay null until
     * assigned.
     */
    public SearchGroupEvent(List<GroupInfo> groups)
    {
        this.groups = groups;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("SearchGroupEvent{");
        // Logs the number of matches, or "null" for no list, instead of each group's fields.
        sb.append("groups=").append(groups != null ? groups.size():"null");
        sb.append("hitKeys=").append(hitKeys );
        sb.append("hitKeysMember=").append(hitKeysMember );
        sb.append('}');
        return sb.toString();
    }
}
