package com.talletia.softda.util;

/**
 * Where a link stands in a message's text: its first and its last character (both inclusive).
 */
public class UrlPoint {

    private int start;
    private int end;

    public UrlPoint(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
