/*
 * Mutable holder for the selection's bounds and its selected text.
 */
package com.talletia.softda.widget.selectable;

public class SelectionInfo
{
    public String text;
    public int start;
    public int end;
}
