/*
 * Adds two behaviours to a text field. When the expand flag is set, copy and cut act on a
 * selection whose end is pulled back before any trailing newlines. Paste inserts the clipboard
 * text as a spannable built by FaceParser, instead of the default paste. Back-key events are
 * passed to an optional listener before the input method sees them. The expand flag comes from
 * outside through setExpand.
 */
package com.talletia.softda.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.talletia.softda.emotion.face.FaceParser;

public class FaceEditText extends EditText {

    /**
     * Called for each back-key event before the input method gets it.
     */
    public interface OnKeyBoardBackListener{
        void onKeyBack(KeyEvent keyEvent);
    }

    private OnKeyBoardBackListener keyBoardBackListener;

    /**
     * Set only through setExpand; while true, copy and cut leave trailing newlines out of the
     * selection.
     */
    private boolean expand = false;

    public FaceEditText(Context context) {
        super(context);
    }

    public FaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean skip = false;
        if (id == android.R.id.copy && isExpand()) {
            skip = true;
        }
        if (id == android.R.id.cut && isExpand()) {
            skip = true;
        }
        String text = getText().toString();
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        // Trailing newlines are dropped from a copy of the text, and the selection end is capped
        // at the shorter length. For example, "ab\n\n" with selection 0..4 becomes selection 0..2.
        // The method still falls through to super, so the copy or cut runs on the narrowed range.
        if (skip) {
            while (text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);
            }
            setSelection(selectionStart, text.length() > selectionEnd ? selectionEnd : text.length());
        }
        // Only the first clip item is used, and only when it has text. Otherwise the platform's
        // own paste runs below.
        if (id == android.R.id.paste) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence charSequence = item.getText();
                if (null != charSequence) {
                    text = charSequence.toString();
                    Editable editable = getEditableText();
                    int start = getSelectionStart();
                    // Inserts at the selection start. Returning true stops the default paste from
                    // also inserting the same clip.
                    editable.insert(start, FaceParser.getInstance().buildSpannable(text, getContext(),""));
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // The key action is not checked, so the listener hears both the down and the up event of
        // one back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != keyBoardBackListener) {
                keyBoardBackListener.onKeyBack(event);
            }
        }

        // The event is still passed on and is never consumed here.
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnKeyBoardBackListener(OnKeyBoardBackListener listener) {
        keyBoardBackListener = listener;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
