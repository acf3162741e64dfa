package com.talletia.softda.timepickselect;

/**
 * Told which item a LoopView settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
