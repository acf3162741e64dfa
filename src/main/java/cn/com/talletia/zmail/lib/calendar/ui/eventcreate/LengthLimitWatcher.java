/*
 * Caps an EditText's length as the user types, choosing the cap by whether
 * CalendarConvertUtils.isAllChinese accepts the whole current text. Only the characters just
 * inserted are trimmed, so earlier text and the cursor position survive.
 */
package cn.com.talletia.zmail.lib.calendar.ui.eventcreate;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;

public class LengthLimitWatcher implements TextWatcher{
    private int maxLength=0;
    private int maxLengthWhenEmpty=0;
    private EditText editText;
    public LengthLimitWatcher(int maxLength, int maxLengthWhenEmpty, EditText editText) {
        this.maxLength = maxLength;
        this.maxLengthWhenEmpty = maxLengthWhenEmpty;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int maxLengthNow = 0;
        // The cap is chosen again on every change from the full text, not from the inserted part
        // alone, so one character that fails the check puts the whole field under
        // maxLengthWhenEmpty.
        if(CalendarConvertUtils.isAllChinese(editText.getText()+"")){
            maxLengthNow = maxLength;
        }else{
            maxLengthNow = maxLengthWhenEmpty;
        }
        Editable editable = editText.getText();
        int len = editable.length();
        if (len > maxLengthNow)  {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
//                    删除多余输入的字（不会显示出来）
            int insertEnd = Math.min(start + count, len);
            // Example: cap 10, 8 characters, 5 pasted at index 3: len 13, insertEnd 8, cut min(3,
            // min(5, 8)) = 3, so the paste keeps its first 2 characters and a cursor at 8 moves to
            // 5.
            int cut = Math.min(len - maxLengthNow, Math.min(count, insertEnd));
            String newStr = str.substring(0, insertEnd - cut) + str.substring(insertEnd);
            if (newStr.length() > maxLengthNow) {
                newStr = newStr.substring(0, maxLengthNow);
            }
            if (selEndIndex >= insertEnd) {
                selEndIndex -= cut;
            }
            editText.setText(newStr);
            // Read again after setText, which runs this watcher once more on the new text, so the
            // selection is placed on the text now shown.
            editable = editText.getText();
            int newLen = editable.length();
//                    选中位置不能超出截断后的内容长度
            selEndIndex = selEndIndex>newLen? newLen:selEndIndex;
//                    光标在删除之后，会跳到首位，所以需要重设为删除之前
            Selection.setSelection(editable, selEndIndex);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
