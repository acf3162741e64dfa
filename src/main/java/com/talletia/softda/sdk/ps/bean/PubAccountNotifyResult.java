/*
 * Carries a public-account notification: a notify type, request id, result code and success flag,
 * a single account, account lists or search results, and a search type. clone gives the copy its
 * own PubAccount objects in every account field, while pubAccountUriList stays shared.
 */
package com.talletia.softda.sdk.ps.bean;

import java.util.ArrayList;

public class PubAccountNotifyResult implements Cloneable
{
    public int notifyType = 0;

    public String rosterUri;

    public PubAccount pubAccount;

    public ArrayList<String> pubAccountUriList;

    public ArrayList<PubAccount> pubAccountList;

    public ArrayList<PubAccount> pubAccSearchResultList;

    public String reqId;

    /**
     * resultCode and success are separate fields, and nothing in this class keeps them consistent
     * with each other.
     */
    public int resultCode = 0;
    public boolean success = false;

    //1:公众号搜索, 3:服务号搜索
    public int searchType = 0;

    /**
     * Each account is copied through PubAccount.clone, so the new lists and accounts can be
     * changed without touching the original. The menu items' sub-menu lists remain shared, as
     * PubAccount.clone leaves them.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        PubAccountNotifyResult result = (PubAccountNotifyResult) super.clone();
        if (pubAccount != null)
        {
            result.pubAccount = (PubAccount) pubAccount.clone();
        }
        if (pubAccountList != null)
        {
            result.pubAccountList = new ArrayList<PubAccount>();
            for (PubAccount curAccount: pubAccountList)
            {
                result.pubAccountList.add((PubAccount) curAccount.clone());
            }
        }

        if (pubAccSearchResultList != null)
        {
            result.pubAccSearchResultList = new ArrayList<PubAccount>();
            for (PubAccount curAccount: pubAccSearchResultList)
            {
                result.pubAccSearchResultList.add((PubAccount) curAccount.clone());
            }
        }

        return result;
    }

    @Override
    public String toString()
    {
        // rosterUri is printed under the label pubAccountId.
        return "PubAccountNotifyResult{" +
            "success=" + success +
            "resultCode=" + resultCode +
            ",notifyType=" + notifyType +
            ", pubAccountId='" + rosterUri +
            ", pubAccount=" + pubAccount +
            ", pubAccountUriList=" + pubAccountUriList +
            ", pubAccountList=" + pubAccountList +
            ", pubAccSearchResultList" + pubAccSearchResultList +
            '}';
    }
}
