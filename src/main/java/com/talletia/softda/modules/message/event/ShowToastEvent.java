package com.talletia.softda.modules.message.event;

/**
 * A toast to show on the main screen, with a text or a string resource.
 */
public class ShowToastEvent
{
    private int duration;
    private String text;
    private int resId;

    public ShowToastEvent(int duration, String text)
    {
        this.duration = duration;
        this.text = text;
    }

    public ShowToastEvent(int duration, int resId)
    {
        this.duration = duration;
        this.resId = resId;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getText()
    {
        return text;
    }

    public int getResId()
    {
        return resId;
    }
}
