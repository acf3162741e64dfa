/*
 * Adapts a plain Context to Source, so permission code can open screens and query rationale state
 * without an Activity. Launching a screen for a result is not supported through this source.
 */
package cn.com.talletia.android.ztepermission.library.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Context Source.
 *
 */
public class ContextSource extends Source {

    private Context mContext;

    public ContextSource(Context context) {
        this.mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void startActivity(Intent intent) {
        // A non-Activity context must add FLAG_ACTIVITY_NEW_TASK to start an activity, otherwise
        // Android throws at launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every call throws, so callers that need a request code must use another Source.
        throw new UnsupportedOperationException("Unsupported operation.");
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        PackageManager packageManager = mContext.getPackageManager();
        Class<? extends PackageManager> pMClass = packageManager.getClass();
        try {
            // Looks the rationale query up by reflection on the runtime PackageManager class. Any
            // failure to find or invoke it falls through to false, as does any device below API
            // 23.
            Method method = pMClass.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) method.setAccessible(true);
            return (boolean) method.invoke(packageManager, permission);
        } catch (Exception e) {
        }
        return false;
    }

}
