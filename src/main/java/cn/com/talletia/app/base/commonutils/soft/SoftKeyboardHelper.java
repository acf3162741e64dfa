/*
 * Holds a context and an edit text given at construction and hides the soft keyboard using that
 * field's window token.
 */
package cn.com.talletia.app.base.commonutils.soft;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

////////////////////////////////////////////////////////////////////////
//功能	: 软键盘辅助工具
////////////////////////////////////////////////////////////////////////
public class SoftKeyboardHelper
{
    Context context;
    EditText editText;

    public SoftKeyboardHelper(Context context, EditText editText)
    {
        this.context = context;
        this.editText = editText;
    }

    public void hideSoftInput()
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            // If the edit text is not attached to a window its token is null; the flag 0 requests
            // no extra hide options.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
