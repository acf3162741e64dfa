/*
 * Same lifecycle logic as the app's plain base fragment, but built on the framework template
 * BaseFragment. The instance is retained and each lifecycle step is logged. Every resume schedules
 * a flow window permission check 800 ms later on the main looper when a flow window exists or the
 * flow is blocked. If permission is present, the check dismisses the dialog and, when the flow is
 * blocked, posts ConfClickEvent(110001). If permission is missing and the fragment is still
 * resumed, it shows the permission dialog. Each resume also calls UcspManager's
 * startConfRingActivityIfNotOpen, and a configuration change reapplies the stored language.
 */
package com.talletia.softda.moa.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class BaseMainFragment extends cn.com.talletia.framework.base.templates.BaseFragment
{
    protected Context context;
    private boolean resumed;
    private CommonDialog flowDialog;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UcsLogger.logInfo("BaseMainFragment", "onCreate");
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        context = getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        UcsLogger.logInfo("BaseMainFragment", "onAttach");
        super.onActivityCreated(savedInstanceState);
        // A retained instance is handed to each new activity, so the context is taken again here.
        context = getContext();
    }

    @Override
    public void onPause() {
        UcsLogger.logInfo("BaseMainFragment", "onPause");
        // Cleared before super.onPause, so a check that fires after this point skips showing the
        // dialog.
        resumed = false;
        super.onPause();
        if (flowDialog != null)
        {
            flowDialog.dismiss();
            flowDialog = null;
        }
    }

    @Override
    public void onResume() {
        UcsLogger.logInfo("BaseMainFragment", "onResume");
        resumed = true;
        super.onResume();
        scheduleFlowWindowCheck();
        // Runs after the check is queued, on every resume, so it is reached whether or not a flow
        // window exists.
        UcspManager.getInstance().startConfRingActivityIfNotOpen();
    }

    @Override
    public void onStart() {
        UcsLogger.logInfo("BaseMainFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        UcsLogger.logInfo("BaseMainFragment", "onStop");
        super.onStop();
    }

    /**
     * Protected so subclasses can request an extra check; each call adds another delayed callback,
     * and none are cancelled.
     */
    protected void scheduleFlowWindowCheck()
    {
        if ((!FlowWindowManager.hasFlowWindow()) && (!FlowWindowManager.isFlowBlocked()))
        {
            return;
        }
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper());
        }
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
            // The event is posted only when permission is present and the flow is blocked; a flow
            // window alone only gets its dialog dismissed.
            if (FlowWindowManager.isFlowBlocked())
            {
                UcsLogger.logDebug("BaseMainFragment", "checkFlowWindowPermission reOpen flowWindow");
                EventBus.getDefault().post(new ConfClickEvent(110001));
            }
        }
        else
        {
            UcsLogger.logDebug("BaseMainFragment",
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
            flowDialog = PermissionCheckUtil.showFlowWindowPermAndPopDialog(context);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        UcsLogger.logDebug("BaseMainFragment", "switchLanguage: newConfig:" + newConfig);
        PreferenceUtil.applyLanguage(getActivity());
    }
}
