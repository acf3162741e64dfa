/*
 * Result of deleting a session, with its result code and session URI.
 */
package com.talletia.softda.modules.message.event;

public class DeleteSessionEvent
{
    
    private int resultCode;
    
    private String sessionUri;
    
    public DeleteSessionEvent(int resultCode, String sessionUri)
    {
        this.resultCode = resultCode;
        this.sessionUri = sessionUri;
    }
    
    public int getResultCode()
    {
        return resultCode;
    }
    
    public String getSessionUri()
    {
        return sessionUri;
    }
    
    @Override
    public String toString()
    {
        return "DeleteSessionEvent{" + "resultCode=" + resultCode + ", sessionUri=" + sessionUri + '}';
    }
}
