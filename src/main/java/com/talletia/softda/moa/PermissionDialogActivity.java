/*
 * Checks camera and microphone permissions through PermissionCheckUtil and requests missing ones
 * with EasyPermissions, using request code 101 for the microphone, 102 for the camera and 105 for
 * both. checkRequiredPermissions decides which are needed from a call id and the SDK level,
 * returning true only when every needed permission is already held; a false result means a system
 * request may now be in progress. Results flow from onRequestPermissionsResult into
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. A denial shows a
 * dialog whose right button opens the app's system settings or the overlay settings screen, and
 * the dialog is kept in a field so onDestroy can close it.
 */
package com.talletia.softda.moa;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * the Activity for apply permission for mobile client
 *
 */
public class PermissionDialogActivity extends UcsActivity implements EasyPermissions.PermissionCallbacks {
    private final String TAG = "PermissionDialogActivity";
    /**
     * Last dialog built by onPermissionsDenied; onDestroy dismisses it if still showing so its
     * window doesn't outlive the activity.
     */
    private CommonDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        UcsLogger.logDebug(TAG, "onDestroy");
        super.onDestroy();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Grants are only logged; callers learn of them by checking again.
        UcsLogger.logDebug(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        UcsLogger.logDebug(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Denials for codes 101, 102, 103 and 105 each open the settings dialog; any other code is
        // only logged.
        switch (requestCode) {
            case 101: // record audio
            case 102: // camera
            case 103: // float window
            case 105: // audio and camera
                permissionDialog = showPermissionDialog(requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * check CAMERA permission
     */
    private boolean execute2() {
        // Returns the state before the request, so false means the request has just been started
        // and its result arrives later through the callbacks.
        boolean hasPermission = PermissionCheckUtil.hasCameraPermission(this);
        if (!hasPermission) {
            UcsLogger.logDebug(TAG, "checkCameraPerm request start");
            String[] perms = {Manifest.permission.CAMERA};
            EasyPermissions.requestPermissions(this, getString(R.string.permission_need),
                    102, perms);
        }
        return hasPermission;
    }

    /**
     * check MICROPHONE permission
     */
    private boolean checkFlowWindowPermission() {
        boolean hasPermission = PermissionCheckUtil.hasAudioPermission(this);
        if (!hasPermission) {
            UcsLogger.logDebug(TAG, "checkMicPerm request start");
            String[] perms = {Manifest.permission.RECORD_AUDIO};
            EasyPermissions.requestPermissions(this, getString(R.string.permission_need),
                    101, perms);
        }
        return hasPermission;
    }

    /**
     * check MICROPHONE and CAMERA permission
     */
    protected boolean checkMicAndCameraPermission() {
        // Looks up the combined permission set by id 105, the same code used for the request
        // below.
        boolean hasPermission = PermissionCheckUtil.hasRequestPermissions(this,
                105);
        if (!hasPermission) {
            UcsLogger.logDebug(TAG, "checkMicAndCameraPerm request start");
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            EasyPermissions.requestPermissions(this, getString(R.string.permission_need),
                    105, perms);
        }
        return hasPermission;
    }


    /**
     * when no response authority,show a gotoSetting to send user to system setting interface of phone
     */
    private CommonDialog showPermissionDialog(int requestCode) {
        // MainService.isSdCardReady() picks which of two app-name strings is formatted into the
        // message.
        boolean useChineseName = MainService.isSdCardReady();
        Intent intent;
        String permissionName = "";

        switch (requestCode) {
            case 101: // record audio
                permissionName = useChineseName ? String.format(getString(R.string.moa_permission_microphone), "翼企办公") : String.format(getString(R.string.moa_permission_microphone), "eTeam");
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                break;
            case 102: // camera
                permissionName = useChineseName ? String.format(getString(R.string.moa_permission_camera), "翼企办公") : String.format(getString(R.string.moa_permission_camera), "eTeam");
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                break;
            case 103: // float window
                permissionName = getString(R.string.moa_permission_float_window);
                // Overlay permission gets its own settings screen; the other codes open the app
                // details page for this package.
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                break;
            case 105: // audio and camera
                permissionName = useChineseName ? String.format(getString(R.string.moa_permission_mic_camera), "翼企办公") : String.format(getString(R.string.moa_permission_mic_camera), "eTeam");
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                break;
            default:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                break;
        }

        CommonDialog permissionDialog = new CommonDialog(this, true, true);
        // Neither back nor an outside touch closes the dialog, so only its two buttons do.
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setTitleText(getString(R.string.permission_title));
        permissionDialog.setTitleTextColor(ContextCompat.getColor(this, R.color.font_color_313b40));
        permissionDialog.setContentText(permissionName);
        permissionDialog.setContentTextColor(ContextCompat.getColor(this, R.color.font_color_313b40));
        permissionDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        permissionDialog.setContentPadding(20, 10, 20, 10);
        permissionDialog.setRightButtonTextColor(
                ContextCompat.getColor(this, R.color.button_bg_light_blue));
        permissionDialog.setRightButtonText(getString(R.string.btn_permission_setting));
        permissionDialog.setLeftButtonTextColor(ContextCompat.getColor(this, R.color.font_color_313b40));
        permissionDialog.setLeftButtonText(getString(R.string.close));
        Intent finalIntent = intent;
        permissionDialog.setRightButtonListener(view -> openSettingAndDismiss(finalIntent, permissionDialog, view));
        permissionDialog.setLeftButtonListener(view -> dismissDialog(permissionDialog, view));
        permissionDialog.show();
        return permissionDialog;
    }

    private void openSettingAndDismiss(Intent finalIntent, CommonDialog permissionDialog, View view) {
        // The settings screen is started only if some activity can handle the intent, which avoids
        // an ActivityNotFoundException; the dialog closes either way.
        if (finalIntent.resolveActivity(getPackageManager()) != null) {
            UcsLogger.logDebug(TAG, "showDialog permission activity start");
            startActivity(finalIntent);
        }
        permissionDialog.dismiss();
    }

    private static void dismissDialog(CommonDialog permissionDialog, View view) {
        permissionDialog.dismiss();
    }

    /**
     * Requests the microphone (code 101) when missing and returns whether it was already granted.
     */
    protected boolean unregisterScreenShotReceiver() {
        boolean audioAuth = PermissionCheckUtil.hasAudioPermission(this);
        if (!audioAuth) {
            checkFlowWindowPermission();
        }
        return audioAuth;
    }

    /**
     * Same pattern for the camera, with code 102.
     */
    public boolean handleRequestTimeout() {
        boolean cameraAuth = PermissionCheckUtil.hasCameraPermission(this);
        if (!cameraAuth) {
            execute2();
        }
        return cameraAuth;
    }


    /**
     * Checks the given id, but a missing result starts the combined camera and microphone request
     * (code 105) whatever id was passed.
     */
    public boolean ensurePermission(int permissionId) {
        boolean hasPermission = PermissionCheckUtil.hasRequestPermissions(this, permissionId);
        if (!hasPermission) {
            checkMicAndCameraPermission();
        }
        return hasPermission;
    }

    /**
     * check Permission
     */
    protected boolean checkRequiredPermissions(int callId) {
        // Call id 2 needs both camera and microphone; any other id needs only the microphone.
        if (callId == 2 ) {
            // Below Android 6.0 the camera is checked first, and if it is missing the microphone
            // isn't checked in the same call, so at most one request starts per call. From 6.0 up
            // both are requested together with code 105.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (handleRequestTimeout()) {// check camera
                    if (!unregisterScreenShotReceiver()) {// check audio
                        return false;
                    }
                } else {
                    return false;
                }
            } else { //check audio and camera
                if (!ensurePermission(105)) {
                    return false;
                }
            }
        }else {
            if (!unregisterScreenShotReceiver()) {
                return false;
            }
        }

        return true;
    }


}
