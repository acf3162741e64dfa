package com.talletia.softda.widget.c;

/**
 * This class has no members, so instances carry no state.
 */
public class SelectionMarker
{
}
