/*
 * Checks the read and write calendar runtime permissions and, when either is missing, shows a
 * confirm/cancel dialog whose confirm opens this app's system details settings page with request
 * code 0x7b. requestPermissionDialog also registers the dialog with a BaseAppCommonActivity
 * through addDialog, while permissionDialogIfMissing leaves it to the caller. Both return null
 * when both permissions are granted. isPermissionError matches one server response code.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.dialog.ExitDialog;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.DialogActionListener;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.ExitDialogs;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseAppCommonActivity;

public class CalendarPermissionUtil {

    private static String readCalendarPermission = Manifest.permission.READ_CALENDAR;
    private static String writeCalendarPermission = Manifest.permission.WRITE_CALENDAR;

    /**
     * 权限错误
     *
     * @param result
     * @return
     */
    public static boolean isPermissionError(ResponseInfo result) {
        // A null result gives false; otherwise the code string must equal "1300036" exactly.
        return result != null && "1300036".equals(result.code);
    }


    /**
     * Confirm and cancel labels, title and a message formatted with the app calendar name go to
     * ExitDialogs.showExitDialog together with the value 2; the dialog it returns may be null,
     * which callers check.
     */
    public static ExitDialog buildPermissionDialog(Activity activity, DialogActionListener listener) {
        return ExitDialogs.showExitDialog(activity, 2,
                activity.getString(R.string.SFDialogExitSureBtnStr),
                activity.getString(R.string.SFDialogExitCancelBtnStr),
                activity.getString(R.string.permission_title),
                activity.getString(
                        R.string.calendar_permission,
                        activity.getString(R.string.app_calendar_name)),
                listener);
    }

    /**
     * 判断并申请权限
     *
     * @param activity
     */
    public static ExitDialog requestPermissionDialog(final BaseAppCommonActivity activity) {

        boolean havepermission = hasPermission(activity);
        Logger2.logDebug("CalendarPermissionUtil", "haspermisssion==" + havepermission, new Object[0]);
        if (!havepermission) {
            //无日历权限
            ExitDialog dialogsss = CalendarPermissionUtil.buildPermissionDialog(activity, new DialogActionListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    // The result comes back to the activity's onActivityResult under 0x7b (123);
                    // permissions are not rechecked here, so the activity must call hasPermission
                    // again.
                    activity.startActivityForResult(intent, 0x7b);
                }

                @Override
                public void onCancel() {
                }
            });

            if (null != dialogsss) {
                // Only a non-null dialog is registered with the activity.
                activity.addDialog(dialogsss);
            }
            return dialogsss;
        }
        return null;
    }

    /**
     * Same check and dialog as requestPermissionDialog, but works with any Activity and does not
     * register the dialog.
     */
    public static ExitDialog permissionDialogIfMissing(final Activity activity) {

        boolean havepermission = hasPermission(activity);
        Logger2.logDebug("CalendarPermissionUtil", "haspermisssion==" + havepermission, new Object[0]);
        if (!havepermission) {
            //无日历权限
            ExitDialog dialogsss = CalendarPermissionUtil.buildPermissionDialog(activity, new DialogActionListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 0x7b);
                }

                @Override
                public void onCancel() {
                }
            });

            return dialogsss;
        }
        return null;
    }


    //	检查日历读写权限
    public static boolean hasPermission(Context context) {
        boolean havepermission = ContextCompat.checkSelfPermission(context,
                readCalendarPermission) == PackageManager.PERMISSION_GRANTED;
        // Both permissions must be granted; if read is denied, write is not queried.
        havepermission = havepermission && (ContextCompat.checkSelfPermission(context,
                writeCalendarPermission) == PackageManager.PERMISSION_GRANTED);
        return havepermission;
    }
}
