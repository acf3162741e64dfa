/*
 * Collects the permissions and the callbacks set through the builder methods, and start() decides
 * the path. If all are granted, onGranted runs at once; otherwise the rationale or execute() runs.
 * execute() registers a one-off launcher under a fresh key and launches it for the denied
 * permissions; its callback unregisters it and checks every permission again to pick onGranted or
 * onDenied. start() must run before execute() or cancel(), because it fills mDeniedPermissions,
 * which both use.
 */
package cn.com.talletia.android.ztepermission.library.runtime;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import cn.com.talletia.android.ztepermission.library.Action;
import cn.com.talletia.android.ztepermission.library.Rationale;
import cn.com.talletia.android.ztepermission.library.RequestExecutor;
import cn.com.talletia.android.ztepermission.library.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for the permissions not yet granted. With a rationale for permissions the user denied
 * before, the rationale comes first. The system dialog is shown through the activity's result
 * registry; a source without one (a plain context) cannot ask, and its missing permissions end
 * as denied.
 */
public class RuntimeRequest implements PermissionRequest, RequestExecutor {

    /**
     * Gives each registration its own key, as the registry keeps one callback per key.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Source mSource;

    private final List<String> mPermissions = new ArrayList<String>();

    private Rationale<List<String>> mRationale;

    private Action<List<String>> mGranted;

    private Action<List<String>> mDenied;

    /**
     * Set by start() to the permissions missing at that moment.
     */
    private List<String> mDeniedPermissions;

    /**
     * Null permissions are dropped here, so later checks never see them.
     */
    public RuntimeRequest(Source source, String... permissions) {
        this.mSource = source;
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null) {
                    mPermissions.add(permission);
                }
            }
        }
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.mRationale = rationale;
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.mGranted = granted;
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.mDenied = denied;
        return this;
    }

    @Override
    public void start() {
        // Example: asking for [CAMERA, RECORD_AUDIO] with CAMERA already held gives
        // [RECORD_AUDIO].
        mDeniedPermissions = getDeniedPermissions(mSource.getContext(), mPermissions);
        if (mDeniedPermissions.isEmpty()) {
            // With nothing missing, onGranted runs synchronously with every requested permission
            // and no dialog. An empty request also ends here.
            dispatchGranted();
            return;
        }
        List<String> rationalePermissions = new ArrayList<String>();
        for (String permission : mDeniedPermissions) {
            if (mSource.isShowRationalePermission(permission)) {
                rationalePermissions.add(permission);
            }
        }
        // The rationale is shown only when one is set and the source reports at least one denied
        // permission that needs it. It receives just those permissions, and goes on or stops
        // through execute() or cancel().
        if (mRationale != null && !rationalePermissions.isEmpty()) {
            mRationale.showRationale(mSource.getContext(), rationalePermissions, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        Context context = mSource.getContext();
        if (!(context instanceof ComponentActivity)) {
            dispatchDenied(mDeniedPermissions);
            return;
        }
        // An array holds the launcher so the callback, created before register returns, can reach
        // it to unregister.
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) context).getActivityResultRegistry().register(
                "ztepermission#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // A launcher registered without a lifecycle owner stays until it is
                        // unregistered, so it is released as soon as its single result arrives.
                        holder[0].unregister();
                        onResult();
                    }
                });
        holder[0].launch(mDeniedPermissions.toArray(new String[0]));
    }

    @Override
    public void cancel() {
        dispatchDenied(mDeniedPermissions);
    }

    private void onResult() {
        // The result map is not read; every requested permission is checked again. onGranted then
        // gets the whole list, and onDenied only those still missing.
        List<String> denied = getDeniedPermissions(mSource.getContext(), mPermissions);
        if (denied.isEmpty()) {
            dispatchGranted();
        } else {
            dispatchDenied(denied);
        }
    }

    private void dispatchGranted() {
        if (mGranted != null) {
            // Callbacks get copies, so they cannot change the request's own lists.
            mGranted.onAction(new ArrayList<String>(mPermissions));
        }
    }

    private void dispatchDenied(List<String> denied) {
        if (mDenied != null) {
            mDenied.onAction(new ArrayList<String>(denied));
        }
    }

    public static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Keeps the input order and any duplicates; an empty input gives an empty list.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        return getDeniedPermissions(context, permissions == null ? new ArrayList<String>() : Arrays.asList(permissions));
    }
}
