/*
 * Callback that receives the view and the text picked by a selection.
 */
package com.talletia.softda.widget.selectable;

import android.view.View;

public interface OnTextSelectedListener
{
    // 文字选中回调
    void onTextSelected(View view, CharSequence selectText);
}
