package com.talletia.softda.moa.main.event;

/**
 * The message tab at a position was selected; the session list reloads.
 */
public class SelectedEvent
{
    private int position;

    public SelectedEvent(int pos)
    {
        this.position = pos;
    }

    public int getPosition()
    {
        return position;
    }

    @Override
    public String toString() {
        return "SelectedEvent " + "position[" + position + "]";
    }
}
