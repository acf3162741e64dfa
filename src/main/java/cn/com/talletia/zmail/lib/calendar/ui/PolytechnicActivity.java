/*
 * Acts as a pass-through activity. It receives a wrapped Intent built by createIntent and, once
 * the base class registers its event bus, forwards to that Intent only when an account is signed
 * in and calendar sync is enabled. With no account, it opens the container app's entry activity
 * instead, whose class name comes from a string resource. In both forwarding cases it finishes
 * itself after starting the next activity.
 */
package cn.com.talletia.zmail.lib.calendar.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseAppCommonActivity;

public class PolytechnicActivity extends BaseAppCommonActivity {

    /**
     * Wraps the real target Intent as a parcelable extra so it can be started after the checks in
     * registerEventBus.
     */
    public static Intent createIntent(Context context, Intent intent) {
        Intent intent1 = new Intent(context, PolytechnicActivity.class);
        intent1.putExtra("extra_polytechnic", intent);
        return intent1;
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        if (CurrentAccountHolder.getInstance().getAccountInfo() == null) {
            jumpToContainerApp();
        } else {
            // When sync is disabled, the method logs and returns without starting anything or
            // calling finish.
            if (!GlobalConfig.isCalendarSyncEnabled()) {
                Logger2.logWarn("PolytechnicActivity", "isModuleAvailable : Return(通知栏点击拦截)");
                return;
            }
            Intent intent = (Intent) getIntent().getExtras().getParcelable("extra_polytechnic");
            Logger2.logDebug("PolytechnicActivity", "intent : " + intent.getComponent());
            startActivity(intent);
            finish();
        }
    }

    private void jumpToContainerApp() {
        Log.w("PolytechnicActivity", " dumpToContainerApp: " + getString(R.string.app_calendar_container_facede_action));
        Intent mainIntent = new Intent();
        // Targets a class inside this same package, named by the resource string.
        mainIntent.setClassName(getPackageName(), getString(R.string.app_calendar_container_facede_action));
        startActivity(mainIntent);
        finish();
    }
}
