/*
 * Holds one option's text and icon resource id. The text-only constructor leaves iconRes at 0,
 * which the popup treats as no icon.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

public class OptionItem {
    public int iconRes;
    public String text;

    public OptionItem(int icon, String text) {
        this.iconRes = icon;
        this.text = text;
    }

    public OptionItem(String text) {
        this.text = text;
    }
}
