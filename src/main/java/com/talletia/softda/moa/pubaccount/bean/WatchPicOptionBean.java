package com.talletia.softda.moa.pubaccount.bean;

/**
 * One picture of a page's "view pictures" call: its address, and "true" in isfirst for the one
 * shown first.
 */
public class WatchPicOptionBean
{
    private String url;

    private String isfirst;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getIsfirst()
    {
        return isfirst;
    }

    public void setIsfirst(String isfirst)
    {
        this.isfirst = isfirst;
    }

    @Override
    public String toString()
    {
        return "WatchPicOptionBean [url=" + url + ", isfirst=" + isfirst + "]";
    }
}
