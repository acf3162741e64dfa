/*
 * Checks whether the app may use the microphone, the camera and overlay (floating) windows, and
 * shows a dialog that sends the user to the overlay-permission settings screen. Below API 23 the
 * audio and camera checks probe the hardware directly, opening a recorder or camera and treating
 * failure as denial. From API 23 on they ask the runtime permission framework instead. The
 * floating-window check reads a system build property through a getprop process, then chooses
 * between an AppOps query and Settings.canDrawOverlays, both called by reflection. The audio probe
 * keeps its recording parameters and buffer size in static fields.
 */
package com.talletia.softda.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionCheckUtil {

    // 音频输入-麦克风
    private static int audioSource = MediaRecorder.AudioSource.MIC;
    private static int sampleRate = 44100;// 录音的采样率
    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;// 录音的声道
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;// 录音的格式
    // 缓冲区字节大小
    private static int bufferSize = 0;

    /**
     * Probes the microphone by opening an AudioRecord, starting it and reading up to 1024 bytes. A
     * constructor failure, a recording state other than recording or stopped, or a read that
     * yields no data all count as denied. The context argument is not used.
     */
    public static boolean checkAudioPermission(Context context) {
        bufferSize = 0;
        // Recomputed on every call for 44100 Hz stereo 16-bit PCM, because the field is shared
        // across calls.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                audioFormat);

        AudioRecord audioRecord = null;
        boolean isGranted = true;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRate,
                    channelConfig, audioFormat, bufferSize);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // A failed start is only logged; the state check below decides the outcome.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("PermissionCheckUtil", Log.getStackTraceString(e));
        }

        // STOPPED is accepted as well as RECORDING, so a recorder that did not enter recording
        // still reaches the read test below.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING
                && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            Log.e("PermissionCheckUtil", "audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING : " + audioRecord.getRecordingState());
            LogUtil.logFlow("jsmith", "checkAudioPermission return false ");
            audioRecord.release();
            return false;
        }

        // detect if we got record permission.
        byte[] readBuffer = new byte[1024];
        // Only a positive byte count counts as granted. ERROR_INVALID_OPERATION, any other
        // negative error code, and 0 all fall to the denied branch, which also releases the
        // recorder so the microphone is not held.
        int readSize = audioRecord.read(readBuffer, 0, 1024);
        if (readSize != AudioRecord.ERROR_INVALID_OPERATION && readSize > 0) {
            isGranted = true;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        } else {
            isGranted = false;
            Log.e("PermissionCheckUtil", "readSize illegal : " + readSize);
            LogUtil.logFlow("jsmith", "checkAudioPermission return false 2. ");
            audioRecord.release();
        }
        return isGranted ;
    }

    /**
     * Opens camera 0 and sets its display orientation; any exception means no access. The finally
     * block releases the camera whenever it was opened, so the probe does not leave the device
     * locked. The context argument is not used.
     */
    public static boolean checkCameraPermission(Context context) {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            Log.e("PermissionCheckUtil",Log.getStackTraceString(e));
            canUse = false;
        }finally {
            if(mCamera!=null){
                mCamera.release();
            }
        }
        return canUse;
    }

    /**
     * Returns true below API 19 without any check. On API 19 to 22 the AppOps query decides. From
     * API 23 on, the build display id picks between AppOps and canDrawOverlays.
     */
    public static boolean checkFloatWindowPermission(Context context) {
        boolean flag = true;
        int version = android.os.Build.VERSION.SDK_INT;
        LogUtil.logFlow("jsmith", "checkFloatWindowPermission version = " + version);
        if(version>=23){
            String display = getSystemProperty("ro.build.display.id");
            // The lower-cased test also matches ids that spell the marker with capitals. A null or
            // blank property skips straight to canDrawOverlays.
            if(display!=null && !SipDeviceUtil.isBlank(display) && (display.contains("flyme") || display.toLowerCase().contains("flyme"))){// 魅族 Flyme 系统通过 AppOps 检查
                flag = checkOp(context, 24);
                LogUtil.logFlow("jsmith", "checkFloatWindowPermission meizu version >=23, flag = " + flag);
            }else{
                // Starts false so that any reflection failure below reports no permission.
                flag = false;
                try {
                    Class clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    // The method is looked up and invoked by reflection; a missing method or a
                    // failed call leaves flag false and is only logged.
                    flag =  (boolean)canDrawOverlays.invoke(null, context);

                    LogUtil.logFlow("jsmith", "checkFloatWindowPermission version >=23, flag = " + flag);
                }catch (Exception e){
                    UcsLogger.logError("PermissionCheckUtil",Log.getStackTraceString(e));
                }
            }

        }else if (version >= 19) {
            // Same AppOps query as the marked builds above, with the same op value.
            flag = checkOp(context, 24);
            LogUtil.logFlow("jsmith", "checkFloatWindowPermission version >=19, flag = " + flag);
        }
        return flag;
    }

    /**
     * Calls AppOpsManager.checkOp(op, uid, package) by reflection and returns true only when the
     * reply parses to MODE_ALLOWED. Any reflection or parse error, and any API level below 19,
     * gives false. The uid comes from Binder.getCallingUid, which outside a binder call is this
     * process's own uid.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOp(Context context, int op) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> localClass = AppOpsManager.class;
                Method method = localClass.getDeclaredMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
                Object result = method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                LogUtil.logFlow("jsmith", "checkOp ret = " + result);
                // The reply is converted through its string form before being parsed as an int for
                // the comparison.
                int value= Integer.parseInt(
                        method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName())
                        .toString());
                return value == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e("PermissionCheckUtil",Log.getStackTraceString(e));
            }
            return false;
        }
        Log.e("PermissionCheckUtil","Below API 19 cannot invoke!");
        return false;
    }

    /**
     * Runs the getprop shell command and returns the first line of its output, or null if the
     * output is empty. Failing to start the process or read from it is logged and also returns
     * null.
     */
    private static String getSystemProperty(String propName) {

        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        }
        catch (IOException ex) {
            UcsLogger.logError("PermissionCheckUtil","Unable to read sysprop " + propName + ", " + ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    UcsLogger.logError("PermissionCheckUtil","Exception while closing InputStream " + e);
                }
            }
        }
        return line;
    }

    /**
     * Below API 23, permissions are granted at install time, so the framework check would not
     * reflect real access; the microphone is probed instead. From 23 on, the runtime RECORD_AUDIO
     * grant is checked through EasyPermissions.
     */
    public static boolean hasAudioPermission(Context context) {
        //兼容6.0以下检测录音权限
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return checkAudioPermission(context);
        }
        return EasyPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Below API 23 this opens the default camera and writes its own parameters back to force a
     * real access; success returns true and any exception returns false. From API 23 on, only the
     * runtime CAMERA grant is checked.
     */
    public static boolean hasCameraPermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            Camera mCamera = null;
            try {
                mCamera = Camera.open();
                // The finally block runs after this return too, so the camera opened here is
                // released before the caller sees true.
                mCamera.setParameters(mCamera.getParameters());
                return true;
            }catch (Exception e){
                UcsLogger.logError("PermissionCheckUtil", "hasCameraPermission catch e.");
                if (mCamera != null) {
                    mCamera.release();
                    UcsLogger.logInfo("PermissionCheckUtil", "hasCameraPermission release.");
                    // 已释放，避免 finally 中重复释放
                    mCamera = null;
                } else {
                    UcsLogger.logError("PermissionCheckUtil", "hasCameraPermission mCamera is null");
                }
                return false;
            }finally {
                // The catch block nulls the reference after releasing it, so this branch releases
                // only on the success path.
                if (mCamera != null){
                    mCamera.release();
                    UcsLogger.logInfo("PermissionCheckUtil", "hasCameraPermission finally release.");
                }else {
                    if (mCamera == null) {
                        UcsLogger.logError("PermissionCheckUtil", "hasCameraPermission finally mCamera is null");
                    }
                }

            }
        }
        return EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA);
    }

    /**
     * 是否有悬浮窗权限
     */
    public static boolean hasFlowWindowPermissions(Context context){
        // Below API 23 no check is made and the result stays true; from 23 on,
        // Settings.canDrawOverlays decides.
        boolean hasPermission = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(context);
        }

        UcsLogger.logDebug("PermissionCheckUtil","hasFlowWindowPermissions hasPermission:" + hasPermission + " versionCode:" + Build.VERSION.SDK_INT);
        return hasPermission;
    }

    /**
     * @return true，表示已经有权限，false 表示没有权限
     */
    public static boolean hasRequestPermissions(Context context, int requestCode) {
        // Only request code 105 is mapped, and it needs both CAMERA and RECORD_AUDIO granted.
        // Every other code returns true.
        boolean result = true;
        switch(requestCode) {
            case 105:
                result = EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                break;
        }
        return result;
    }

    /**
     * Builds and shows a dialog with a single right-hand button that opens the system
     * overlay-permission screen. It returns the dialog so the caller can keep or dismiss it. Being
     * static synchronized, concurrent calls build their dialogs one at a time, but each call still
     * creates a new dialog.
     */
    public static synchronized CommonDialog showFlowWindowPermAndPopDialog(Context context) {
        UcsLogger.logDebug("PermissionCheckUtil","showFlowWindowPermAndPopDialog");

        String permissionTipsStr;
        if(MainService.isSdCardReady()){
            // The same tip resource is formatted with one of two app names, chosen by
            // MainService.isSdCardReady.
            permissionTipsStr = String.format(context.getString( R.string.moa_permission_float_window), "翼企办公");
        }else{
            permissionTipsStr = String.format(context.getString( R.string.moa_permission_float_window),"eTeam");
        }

        // The package URI narrows ACTION_MANAGE_OVERLAY_PERMISSION to this app's own entry.
        final Intent settingPermIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        settingPermIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

        CommonDialog floatWindowPermConfirmDia = new CommonDialog(context, true, false);
        // Back presses and outside touches are disabled and the left button is hidden, so the
        // right button is the only way to close the dialog.
        floatWindowPermConfirmDia.setCancelable(false);
        floatWindowPermConfirmDia.setCanceledOnTouchOutside(false);
        floatWindowPermConfirmDia.setLeftButtonVisibility(View.GONE);
        floatWindowPermConfirmDia.setTitleText(context.getString(R.string.moa_flow_permission_tips_title));
        floatWindowPermConfirmDia.setTitleTextColor(ContextCompat.getColor(context, R.color.font_color_313b40));
        floatWindowPermConfirmDia.setContentTextSize(14.0F);
        floatWindowPermConfirmDia.setContentText(permissionTipsStr);
        floatWindowPermConfirmDia.setContentTextColor(ContextCompat.getColor(context, R.color.font_color_313b40));
        floatWindowPermConfirmDia.setContentGravity(Gravity.CENTER_HORIZONTAL);
        floatWindowPermConfirmDia.setContentPadding(20, 10, 20, 10);
        floatWindowPermConfirmDia.setRightButtonTextColor(ContextCompat.getColor(context, R.color.button_bg_light_blue));
        floatWindowPermConfirmDia.setRightButtonText(context.getString(R.string.moa_enable));
        floatWindowPermConfirmDia.setRightButtonListener(v -> {
            openOverlaySettings(settingPermIntent, context, floatWindowPermConfirmDia, v);
        });
        floatWindowPermConfirmDia.show();
        return floatWindowPermConfirmDia;
    }

    /**
     * Starts the settings screen only when some activity can handle the intent, then dismisses the
     * dialog either way. The View argument is not used.
     */
    private static void openOverlaySettings(Intent settingPermIntent, Context context, CommonDialog floatWindowPermConfirmDia, View v) {
        if(settingPermIntent.resolveActivity(context.getPackageManager()) != null){
            UcsLogger.logDebug("PermissionCheckUtil", "checkFlowWindowPermAndPopDialog permission activity start");
            context.startActivity(settingPermIntent);
        }

        floatWindowPermConfirmDia.dismiss();
    }

}
