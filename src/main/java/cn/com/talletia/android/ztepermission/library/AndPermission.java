/*
 * Keeps the application context from init and builds permission requests. Each with(...) wraps its
 * caller in a Source and returns an Option whose runtime() gives a Runtime on that source. The
 * hasPermissions overloads and hasAlwaysDeniedPermission only check state, through
 * RuntimeRequest.getDeniedPermissions, and never ask the user.
 */
package cn.com.talletia.android.ztepermission.library;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.com.talletia.android.ztepermission.library.option.Option;
import cn.com.talletia.android.ztepermission.library.runtime.Runtime;
import cn.com.talletia.android.ztepermission.library.runtime.RuntimeRequest;
import cn.com.talletia.android.ztepermission.library.runtime.option.RuntimeOption;
import cn.com.talletia.android.ztepermission.library.source.ActivitySource;
import cn.com.talletia.android.ztepermission.library.source.ContextSource;
import cn.com.talletia.android.ztepermission.library.source.FragmentSource;
import cn.com.talletia.android.ztepermission.library.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry to the permission library: checks, and requests from an activity, a fragment or a
 * context.
 */
public final class AndPermission {

    /**
     * Null until init has run; getContext returns it as it is.
     */
    private static Context sContext;

    private AndPermission() {
    }

    /**
     * Keeps the application context; call once from the Application.
     */
    public static void init(Context context) {
        // The application context is stored rather than the one passed in, so this static field
        // never keeps an activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Option with(Activity activity) {
        return option(new ActivitySource(activity));
    }

    public static Option with(Fragment fragment) {
        return option(new FragmentSource(fragment));
    }

    /**
     * An activity context asks from the activity; any other context can only check.
     */
    public static Option with(Context context) {
        // Chosen by runtime type, so an Activity passed as a plain Context still gets an
        // ActivitySource.
        return option(context instanceof Activity ? new ActivitySource((Activity) context) : new ContextSource(context));
    }

    private static Option option(final Source source) {
        // runtime() makes a new Runtime on each call, all on this same source.
        return new Option() {
            @Override
            public RuntimeOption runtime() {
                return new Runtime(source);
            }
        };
    }

    /**
     * Null entries are dropped. With no permissions left, the denied list is empty and the result
     * is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        List<String> list = new ArrayList<String>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null) {
                    list.add(permission);
                }
            }
        }
        return RuntimeRequest.getDeniedPermissions(context, list).isEmpty();
    }

    /**
     * Null groups are skipped and each group's entries are added as they are, so a permission
     * listed twice is checked twice.
     */
    public static boolean hasPermissions(Context context, String[]... groups) {
        List<String> list = new ArrayList<String>();
        if (groups != null) {
            for (String[] group : groups) {
                if (group != null) {
                    list.addAll(Arrays.asList(group));
                }
            }
        }
        return RuntimeRequest.getDeniedPermissions(context, list).isEmpty();
    }

    /**
     * Whether one of the denied permissions was denied for good (the system shows no rationale
     * for it any more).
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        // Same choice of source as with(Context).
        Source source = context instanceof Activity ? new ActivitySource((Activity) context) : new ContextSource(context);
        // Only permissions still denied count, so a granted one in the list never makes this true.
        for (String permission : RuntimeRequest.getDeniedPermissions(context, deniedPermissions)) {
            if (!source.isShowRationalePermission(permission)) {
                // Example: with denied [CAMERA, RECORD_AUDIO] and a rationale reported for CAMERA
                // only, RECORD_AUDIO makes the result true.
                return true;
            }
        }
        return false;
    }
}
