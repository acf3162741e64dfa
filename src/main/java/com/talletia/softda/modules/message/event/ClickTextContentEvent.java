/*
 * Event for a tap on a message's text content, with tap kind, list position, session, URL in two
 * forms and optional chat tag.
 */
package com.talletia.softda.modules.message.event;

public class ClickTextContentEvent extends BaseMsgEvent
{
    /**
     * eventType values: CLICK is 1, DOUBLE_CLICK is 2.
     */
    public static final int CLICK =1;
    public static final int DOUBLE_CLICK =2;//双击
    
    private int position;
    
    /**
     * Not set by the constructor; null until setChatTag.
     */
    private String chatTag;
    
    private String mUrl;
    
    /**
     * Stored as passed; this class does not lower-case it.
     */
    private String toLowerCaseUrl;
    
    private int eventType;//事件类型
    
    public ClickTextContentEvent(int eventType, String sessionUri, int position, String mUrl, String toLowerCaseUrl)
    {
        super(sessionUri);
        this.eventType = eventType;
        this.position = position;
        this.mUrl = mUrl;
        this.toLowerCaseUrl = toLowerCaseUrl;
    }
    
    public int getPosition()
    {
        return position;
    }
    
    public String getmUrl()
    {
        return mUrl;
    }
    
    public String getToLowerCaseUrl()
    {
        return toLowerCaseUrl;
    }

    public int getEventType()
    {
        return eventType;
    }
    
    public String getChatTag()
    {
        return chatTag;
    }
    
    public void setChatTag(String chatTag)
    {
        this.chatTag = chatTag;
    }
    
    @Override
    public String toString()
    {
        return "DoubleClickTextContentEvent{" + "position=" + position + ", chatTag='" + chatTag + '\'' + ", sessionUri='"
                + sessionUri + '\'' + ", mUrl='" + mUrl + '\'' + ", toLowerCaseUrl='" + toLowerCaseUrl + '\'' + ", eventType='" + eventType + '\'' + '}';
    }
}
