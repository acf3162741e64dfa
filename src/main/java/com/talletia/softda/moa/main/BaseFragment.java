/*
 * Base fragment that keeps its instance across configuration changes, logs its lifecycle and
 * watches the flow window permission. On each resume, if FlowWindowManager reports a flow window
 * or a blocked flow, a check is posted to the main looper 800 ms later. If permission is present,
 * the check dismisses the permission dialog and, when the flow is blocked, posts
 * ConfClickEvent(110001) on the default EventBus. If permission is missing and the fragment is
 * still resumed, it shows the dialog from PermissionCheckUtil. onResume, onPause and the delayed
 * check share the resumed flag and the single flowDialog field.
 */
package com.talletia.softda.moa.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends Fragment
{
    protected Context context;
    /**
     * True between onResume and onPause; the delayed check reads it, so the permission dialog is
     * only shown to a resumed fragment.
     */
    private boolean resumed;
    private CommonDialog flowDialog;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UcsLogger.logInfo("BaseFragment", "onCreate");
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        context = getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        UcsLogger.logInfo("BaseFragment", "onAttach");
        super.onActivityCreated(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onPause() {
        UcsLogger.logInfo("BaseFragment", "onPause");
        resumed = false;
        super.onPause();
        // Dropping the dialog here keeps it from outliving the visible fragment; the next resume
        // check creates it again if permission is still missing.
        if (flowDialog != null)
        {
            flowDialog.dismiss();
            flowDialog = null;
        }
    }

    @Override
    public void onResume() {
        UcsLogger.logInfo("BaseFragment", "onResume");
        resumed = true;
        super.onResume();
        scheduleFlowWindowCheck();
        UcsLogger.logInfo("BaseFragment", "onResume end");
    }

    @Override
    public void onStart() {
        UcsLogger.logInfo("BaseFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        UcsLogger.logInfo("BaseFragment", "onStop");
        super.onStop();
    }

    private void scheduleFlowWindowCheck()
    {
        if ((!FlowWindowManager.hasFlowWindow()) && (!FlowWindowManager.isFlowBlocked()))
        {
            return;
        }
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper());
        }
        // Posted callbacks are never removed, so a pause before the 800 ms pass leaves the check
        // pending; it still runs and relies on resumed.
        handler.postDelayed(this::checkFlowWindowPermission, 800);
    }

    private void checkFlowWindowPermission()
    {
        if (PermissionCheckUtil.hasFlowWindowPermissions(context))
        {
            if (flowDialog != null)
            {
                flowDialog.dismiss();
                flowDialog = null;
            }
            if (FlowWindowManager.isFlowBlocked())
            {
                UcsLogger.logDebug("BaseFragment", "checkFlowWindowPermission reOpen flowWindow");
                EventBus.getDefault().post(new ConfClickEvent(110001));
            }
        }
        else
        {
            UcsLogger.logDebug("BaseFragment",
                    "checkFlowWindowPermission start isFront:" + resumed + " flowDialog:" + flowDialog);
            if (!resumed)
            {
                return;
            }
            if (flowDialog != null)
            {
                flowDialog.dismiss();
                flowDialog = null;
            }
            // Any older dialog was dismissed just above, so flowDialog holds at most one dialog at
            // a time.
            flowDialog = PermissionCheckUtil.showFlowWindowPermAndPopDialog(context);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        UcsLogger.logDebug("BaseFragment", "switchLanguage: newConfig:" + newConfig);
        PreferenceUtil.applyLanguage(getActivity());
    }
}
