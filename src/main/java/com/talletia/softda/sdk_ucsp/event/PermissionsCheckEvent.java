/*
 * Carries one int what set by the constructor; with no setter, it cannot change after
 * construction.
 */
package com.talletia.softda.sdk_ucsp.event;

public class PermissionsCheckEvent
{
    private int what;

    public PermissionsCheckEvent(int what)
    {
        this.what = what;
    }

    public int getWhat()
    {
        return what;
    }

    @Override
    public String toString()
    {
        return "PermissionsCheckEvent{" +
                "what=" + what +
                '}';
    }
}
