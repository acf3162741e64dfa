/*
 * Base for message events that belong to one chat session, identified by its URI.
 */
package com.talletia.softda.modules.message.event;

public class BaseMsgEvent
{
    protected String sessionUri;
    
    public BaseMsgEvent(String sessionUri)
    {
        this.sessionUri = sessionUri;
    }
    
    public String getSessionUri()
    {
        return sessionUri;
    }
}
