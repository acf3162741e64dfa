/*
 * Callback that receives the tapped option and its index in the list the popup was built from.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

public interface OptionClickListener {
    void onClick(OptionItem val, int position);
}
