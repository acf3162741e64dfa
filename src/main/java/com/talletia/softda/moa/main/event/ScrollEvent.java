/*
 * Immutable event pairing a scroll-allowed flag with an int position; both are fixed at
 * construction and printed by toString.
 */
package com.talletia.softda.moa.main.event;

public class ScrollEvent
{
    private boolean isCanScroll;
    private int pos;

    public ScrollEvent(boolean isCanScroll, int pos)
    {
        this.isCanScroll = isCanScroll;
        this.pos = pos;
    }

    public boolean isCanScroll()
    {
        return isCanScroll;
    }

    public int getPos() {
        return pos;
    }

    @Override
    public String toString() {
        return "ScrollEvent pos[" + pos + "] isCanScroll[" + isCanScroll + "]";
    }
}
