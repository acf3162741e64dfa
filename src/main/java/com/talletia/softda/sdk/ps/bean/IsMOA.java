package com.talletia.softda.sdk.ps.bean;

/**
 * One entry of the engine's answer to PSManager.checkURIIsMOA (PSObserver.onCheckURIIsMOAResult);
 * the app only logs the list.
 */
public class IsMOA
{
    @Override
    public String toString()
    {
        return "IsMOA{}";
    }
}
