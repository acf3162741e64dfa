/*
 * Edit text that reports delete-key presses to a registered listener, including when the soft
 * keyboard deletes through the input connection instead of sending key events. It wraps the
 * connection the framework creates. A one-character backward delete becomes a DEL key press, and
 * each DEL key-down notifies the listener before the event is passed on.
 */
package cn.com.talletia.ztesearch.old.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * @description: 大选首页专用edit
 */

public class ElectionIndexEditText extends AppCompatEditText {

    private static final String TAG = "ElectionEditText";
    /**
     * Optional; when null, delete presses pass through with no notification.
     */
    private ClickDeleteKeyListener listener;

    public ElectionIndexEditText(Context context) {
        super(context);
    }

    public ElectionIndexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElectionIndexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        return new ZanyInputConnection(inputConnection, true);
    }

    public void setClickDeleteKeyListener(ClickDeleteKeyListener listener) {
        this.listener = listener;
    }

    public interface ClickDeleteKeyListener {
        void handleDeleteEvent();
    }

    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only key-down is reported, so one press notifies once. The event still reaches the
            // target afterwards, so the text is deleted normally.
            if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_DEL){
                if(listener != null) {
                    listener.handleDeleteEvent();
                }
            }

            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Keyboards may delete one character this way without any key event. Replacing it with
            // a DEL down/up pair routes it through sendKeyEvent so the listener fires. Larger or
            // forward deletions pass through unchanged.
            if (beforeLength == 1 && afterLength == 0) {
                // The result is true only if both events are accepted; && skips the up event when
                // the down event fails.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
