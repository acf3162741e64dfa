/*
 * Field-less marker event; only its type carries meaning to a receiver.
 */
package com.talletia.softda.moa.main.event;

public class RefreshEvent
{
    public RefreshEvent()
    {
    }
}
