/*
 * Event object carrying one int visibility value, set once in the constructor and exposed
 * read-only.
 */
package com.talletia.softda.moa.main.event;

public class HeaderChangeEvent
{
    private int visibility;

    public HeaderChangeEvent(int visibility)
    {
        this.visibility = visibility;
    }

    public int getVisibility()
    {
        return visibility;
    }

    @Override
    public String toString() {
        return "HeaderChangeEvent visibility[" + visibility + "]";
    }
}
