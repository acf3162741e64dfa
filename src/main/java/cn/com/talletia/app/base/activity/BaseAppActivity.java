/*
 * Extends BaseActivity with lifecycle dispatch and cleanup of UI objects owned by the screen. Each
 * lifecycle override forwards the event to ActivityLifecycleDispatcher, which runs the callbacks
 * registered for this activity's class hierarchy, and onCreate wraps super.onCreate between
 * pre-create and post-create dispatch. Dialogs and Dismissible widgets are tracked through weak
 * references and cancelled or dismissed at destroy. Toasts and a deferred finish are posted
 * through the inherited handler.
 */
package cn.com.talletia.app.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.com.talletia.app.base.commonutils.soft.SoftKeyboardHelper;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.widget.Dismissible;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 基础Activity
 * Dialog是否显示
 * Dialog/Widget销毁机制
 */
public abstract class BaseAppActivity extends BaseActivity {


    /**
     * Set true at the start of onResume and false in onPause.
     */
    private boolean foreground;
    public boolean isForeground() {
        return foreground;
    }



    public void setForeground(boolean foreground) {
        this.foreground=foreground;
    }

    protected Context appContext;

    /**
     * Weak references mean tracking a dialog or widget does not keep it alive; entries that were
     * cleared are skipped at destroy.
     */
    LinkedList<WeakReference<Dialog>> dialogRefs = new LinkedList<>();

    LinkedList<WeakReference<Dismissible>> widgetRefs = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so pre-create callbacks and later helpers can use it; it stays null until
        // onCreate runs.
        appContext = this;

        ActivityLifecycleDispatcher.dispatchPreCreate(this);

        super.onCreate(savedInstanceState);

        ActivityLifecycleDispatcher.dispatchPostCreate(this);
    }

    public void addDialog(Dialog dialog) {
        dialogRefs.add(new WeakReference<>(dialog));
    }

    public void addWidget(Dismissible widget){
        widgetRefs.add(new WeakReference<>(widget));
    }

    /**
     * Matches by getId rather than identity and removes every live entry with that ID, dismissing
     * pWidget once per match; a null pWidget throws as soon as a live entry is reached.
     */
    protected void removeWidget(Dismissible pWidget){
        Iterator<WeakReference<Dismissible>> iterator = widgetRefs.iterator();
        while(iterator.hasNext()){
            WeakReference<Dismissible> dismissibleWeakReference = iterator.next();
            if(dismissibleWeakReference != null){
                Dismissible dismissible = dismissibleWeakReference.get();
                if(dismissible != null){
                    if(dismissible.getId() == pWidget.getId()){
                        iterator.remove();
                        pWidget.dismiss();
                    }
                }

            }
        }
    }

    @Override
    protected void onPause() {
        // Callbacks run before the framework pause, while foreground is still true; resumed drops
        // only after super.onPause returns.
        ActivityLifecycleDispatcher.dispatchPause(this);
        this.setForeground(false);
        super.onPause();
        this.resumed = false;


    }

    protected boolean resumed;

    @Override
    protected void onResume() {
        // Flags are set before dispatch and before super.onResume, so both the callbacks and
        // BaseActivity's initPage see the activity as foreground.
        this.setForeground(true);
        this.resumed = true;
        ActivityLifecycleDispatcher.dispatchResume(this);
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this overload notifies onContentViewSet, and it does so after BaseActivity has run
        // afterSetContentView.
        super.setContentView(layoutResID);
        ActivityLifecycleDispatcher.dispatchContentView(this);
    }

    @Override
    protected void onDestroy() {
        // Callbacks run first, while tracked dialogs are still open; only dialogs still showing
        // are cancelled, and both lists are emptied before BaseActivity's teardown.
        ActivityLifecycleDispatcher.dispatchDestroy(this);
        for (WeakReference<Dialog> ref : dialogRefs) {
            if (ref != null) {
                Dialog dialog = ref.get();

                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }

        dialogRefs.clear();

        for (WeakReference<Dismissible> ref : widgetRefs) {
            if (ref != null) {
                Dismissible dismissible = ref.get();

                if (dismissible != null) {
                    dismissible.dismiss();
                }
            }
        }
        widgetRefs.clear();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Start, stop and new-intent callbacks all run before the matching framework call;
        // new-intent callbacks receive only the activity, not the new intent.
        ActivityLifecycleDispatcher.dispatchStart(this);
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityLifecycleDispatcher.dispatchNewIntent(this);
        super.onNewIntent(intent);
    }

    protected void bindEditText(EditText editText) {
        // Does nothing before onCreate has set appContext.
        if (appContext != null) {
            SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(appContext, editText);
            softKeyboardHelper.hideSoftInput();
        }
    }


    public void showMessageRes(final int resId) {
        // Toasts are posted rather than shown inline, so they appear on a later handler turn and
        // are dropped when mainHandler is null.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToastResId(appContext, resId);
            }
        });
    }



    public void showToast(final String value) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(appContext, value);
            }
        });
    }

    protected void postFinish() {
        // Defers finish to a later handler turn instead of finishing during the current call.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
