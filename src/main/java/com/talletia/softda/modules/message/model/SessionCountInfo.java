/*
 * Counters for one session plus the SessionSnapShot they belong to, with plain getters and
 * setters. The three counts start at 0.
 */
package com.talletia.softda.modules.message.model;

import com.talletia.softda.im.bean.SessionSnapShot;

public class SessionCountInfo
{
    /**
     * 用户数
     */
    int userCount = 0;
    
    /**
     * 未跟进人数
     */
    int unreadCount = 0;
    
    /**
     * 我提及数
     */
    int findMeCount = 0;

    /**
     * Null until setSnapShot is called, and not included in toString.
     */
    SessionSnapShot snapShot;
    
    public int getUserCount()
    {
        return userCount;
    }
    
    public void setUserCount(int userCount)
    {
        this.userCount = userCount;
    }
    
    public int getUnreadCount()
    {
        return unreadCount;
    }
    
    public void setUnreadCount(int unreadCount)
    {
        this.unreadCount = unreadCount;
    }
    
    public int getFindMeCount()
    {
        return findMeCount;
    }
    
    public void setFindMeCount(int findMeCount)
    {
        this.findMeCount = findMeCount;
    }
    
    public SessionSnapShot getSnapShot()
    {
        return snapShot;
    }
    
    public void setSnapShot(SessionSnapShot snapShot)
    {
        this.snapShot = snapShot;
    }

    @Override
    public String toString() {
        // Prints findMeCount under the label isFindMeCount, so logs show that name rather than the
        // field's.
        return "SessionCountInfo{" +
                "userCount=" + userCount +
                ", unreadCount=" + unreadCount +
                ", isFindMeCount=" + findMeCount +
                '}';
    }
}
