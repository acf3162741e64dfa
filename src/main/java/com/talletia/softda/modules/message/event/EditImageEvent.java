/*
 * Wraps a ChoseResultEvent with a can flag, both changeable after construction.
 */
package com.talletia.softda.modules.message.event;

public class EditImageEvent
{
    
    private boolean can;
    private ChoseResultEvent choseResultEvent;
    
    public EditImageEvent(boolean can, ChoseResultEvent choseResultEvent)
    {
        this.can = can;
        this.choseResultEvent = choseResultEvent;
    }
    
    public void setCan(boolean can)
    {
        this.can = can;
    }
    
    public boolean getCan()
    {
        return can;
    }
    
    public ChoseResultEvent getChoseResultEvent()
    {
        return choseResultEvent;
    }
    
    public void setChoseResultEvent(ChoseResultEvent choseResultEvent)
    {
        this.choseResultEvent = choseResultEvent;
    }
}
