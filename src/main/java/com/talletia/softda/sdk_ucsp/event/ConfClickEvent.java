/*
 * Holds an int what that is fixed at construction, plus a mutable code, an enabled flag, string
 * data and toast text. setStrData returns this so it can be chained straight after the
 * constructor, while the other setters return nothing.
 */
package com.talletia.softda.sdk_ucsp.event;

public class ConfClickEvent
{
    private int what;

    private String strData = null;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    private int code;

    private boolean enabled;

    public ConfClickEvent(int what)
    {
        this.what = what;
    }

    public int getWhat()
    {
        return what;
    }

    public String getStrData()
    {
        return strData;
    }

    public ConfClickEvent setStrData(String strData)
    {
        this.strData = strData;
        return this;
    }

    private String toastContent;

    public String getToastContent()
    {
        return toastContent;
    }

    public void setToastContent(String toastContent)
    {
        this.toastContent = toastContent;
    }

    /**
     * Leaves code and enabled out, so two events that differ only in those fields print the same
     * text.
     */
    @Override
    public String toString()
    {
        return "ConfClickEvent{" +
                "what=" + what +
                ", strData='" + strData + '\'' +
                ", toastContent='" + toastContent + '\'' +
                '}';
    }
}
