/*
 * Base fragment that sends Handler messages to a subclass hook, can keep the first view it is
 * given, and shows toasts only while attached to an activity.
 */
package com.talletia.ucsp.android.support.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class DLFragment extends Fragment {
    protected boolean _autoCachedView = false;
    protected View _cachedRootView = null;

    /**
     * Built with the Looper of the thread that constructs the fragment; each message goes to
     * handleUIMessage, whose return value tells the Handler whether it was handled.
     */
    private Handler __uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return DLFragment.this.handleUIMessage(msg);
        }
    });

    /**
     * Process Handler message.
     * 
     * @param msg
     *            the message handled
     * @return true if the message is processed
     */
    public abstract boolean handleUIMessage(Message msg);

    public View getRootView() {
        return _cachedRootView;
    }

    public Handler getUIHandler() {
        return __uiHandler;
    }

    public boolean isCachedView() {
        return (_cachedRootView != null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With caching on, only the first view is kept; a view from a later onViewCreated call is
        // logged and dropped, so getRootView keeps returning the first one.
        if (_autoCachedView) {
            if (_cachedRootView == null) {
                _cachedRootView = view;
            } else {
                Log.v("DLFragment", "onViewCreated() - _cachedRootView has been existed.");
            }
        }
    }

    /** Toast short message */
    public void ToastShort(String text) {
        // getActivity() is null when the fragment is detached, and then no toast is shown.
        if (getActivity() != null)
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /** Toast long message */
    public void ToastLong(String text) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }
}
