/*
 * Click event holding a list position and an optional what code, both read-only after
 * construction.
 */
package com.talletia.softda.moa.main.event;

public class SingleClickEvent
{
    private int position;
    private int what;

    public SingleClickEvent(int pos)
    {
        // With this constructor, what keeps its default of 0.
        this.position = pos;
    }

    public SingleClickEvent(int pos, int what)
    {
        this.position = pos;
        this.what = what;
    }

    public int getPosition()
    {
        return position;
    }

    public int getWhat() {
        return what;
    }

    @Override
    public String toString() {
        return "SingleClickEvent " + "position[" + position + "]" + "what[" + what +"]";
    }
}
