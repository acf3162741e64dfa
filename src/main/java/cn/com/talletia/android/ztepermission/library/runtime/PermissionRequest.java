package cn.com.talletia.android.ztepermission.library.runtime;

import cn.com.talletia.android.ztepermission.library.Action;
import cn.com.talletia.android.ztepermission.library.Rationale;

import java.util.List;

/**
 * A request for runtime permissions: onGranted gets all of them when every one is granted,
 * onDenied the ones still denied otherwise.
 */
public interface PermissionRequest {

    PermissionRequest rationale(Rationale<List<String>> rationale);

    PermissionRequest onGranted(Action<List<String>> granted);

    PermissionRequest onDenied(Action<List<String>> denied);

    void start();
}
