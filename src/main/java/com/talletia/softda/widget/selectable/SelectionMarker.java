/*
 * Empty class with no members or behavior.
 */
package com.talletia.softda.widget.selectable;

public class SelectionMarker
{
}
