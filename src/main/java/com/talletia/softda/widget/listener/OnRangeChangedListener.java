/*
 * Callback interface that receives a start index and an end index.
 */
package com.talletia.softda.widget.listener;

public interface OnRangeChangedListener
{

    void onRangeChanged(int startIndex, int endIndex);
}
