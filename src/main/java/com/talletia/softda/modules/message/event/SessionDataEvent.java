package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.SessionSnapShot;

import java.util.List;

/**
 * Session list data for the filter type (0 all, 1 to 3 the filtered lists); cacheNotify marks the
 * cached list posted before the full fetch answers.
 */
public class SessionDataEvent
{
    private int sessionFilterType;
    private List<SessionSnapShot> sessionList;
    private boolean cacheNotify;
    private String reqId;

    public SessionDataEvent(int sessionFilterType, List<SessionSnapShot> sessionList, boolean cacheNotify, String reqId)
    {
        this.sessionFilterType = sessionFilterType;
        this.sessionList = sessionList;
        this.cacheNotify = cacheNotify;
        this.reqId = reqId;
    }

    public int getSessionFilterType()
    {
        return sessionFilterType;
    }

    public List<SessionSnapShot> getSessionList()
    {
        return sessionList;
    }

    public boolean isCacheNotify()
    {
        return cacheNotify;
    }

    public String getReqId()
    {
        return reqId;
    }
}
