package com.talletia.softda.moa.main.event;

/**
 * A double tap on the home tab at a position; the session list scrolls to the next unread one
 * when it is 0.
 */
public class DoubleClickEvent
{
    private int position;

    public DoubleClickEvent(int pos)
    {
        this.position = pos;
    }

    public int getPosition()
    {
        return position;
    }

    @Override
    public String toString() {
        return "DoubleClickEvent " + "position[" + position + "]";
    }
}
