/*
 * Read-only record for one message: key, type, text, read and deleted flags, state and an extra
 * string. The four constructors each set a different subset of fields and leave the rest at their
 * defaults. There are no setters, so a value a constructor omits stays at its default for the
 * object's lifetime.
 */
package com.talletia.softda.modules.message.model;

public class MessageInfo
{
    private String key;
    
    private int type;
    
    private String text;
    
    private boolean read;
    
    private boolean deleted;
    
    private int state;
    
    private String extra;
    
    public MessageInfo(String key, int type, boolean read)
    {
        this.key = key;
        this.type = type;
        this.read = read;
    }
    
    /**
     * With this constructor, read stays false.
     */
    public MessageInfo(String key, int type, String text)
    {
        this.key = key;
        this.type = type;
        this.text = text;
    }
    
    /**
     * Leaves deleted false, state 0 and extra null.
     */
    public MessageInfo(String key, int type, boolean read, String text)
    {
        this.key = key;
        this.type = type;
        this.read = read;
        this.text = text;
    }
    
    /**
     * This is the only constructor that sets deleted, state and extra. The others leave them
     * false, 0 and null.
     */
    public MessageInfo(String key, int type, boolean read, String text, boolean deleted, int state, String extra)
    {
        this.key = key;
        this.type = type;
        this.read = read;
        this.deleted = deleted;
        this.state = state;
        this.extra = extra;
        this.text = text;
    }
    
    public String getKey()
    {
        return key;
    }
    
    public int getType()
    {
        return type;
    }
    
    public String getText()
    {
        return text;
    }
    
    public boolean isRead()
    {
        return read;
    }
    
    public boolean isDeleted()
    {
        return deleted;
    }
    
    public int getState()
    {
        return state;
    }
    
    public String getExtra()
    {
        return extra;
    }
}
