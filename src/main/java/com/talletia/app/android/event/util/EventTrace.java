/*
 * Sends a tracking point for a page through TrackAgentManager, using the app instance and a fixed
 * path string.
 */
package com.talletia.app.android.event.util;

import android.text.TextUtils;

import cn.com.talletia.app.base.ui.BaseApp;
import cn.com.talletia.framework.data.utils.TrackAgentManager;

public class EventTrace {

    public static void tracePoint(String pageName, String tracePoint) {
        // Exceptions are logged and never reach the caller.
        try {
            // An empty page name or point is dropped with no log.
            if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(tracePoint)) {
                return;
            }

            TrackAgentManager trackManager = TrackAgentManager.Companion.getInstance();
            if (trackManager != null) {
                trackManager.addWithEmployTrackAgent(BaseApp.Companion.getInstance(), pageName, tracePoint, "/iCenter/", "");
            } else {
                EventLog.warn("TraceUtil", "eventTracePoint failed. Reason: TrackAgentManager is null");
            }
        } catch (Exception e) {
            EventLog.error("TraceUtil", "eventTracePoint error.\n", e);
        }
    }
}
