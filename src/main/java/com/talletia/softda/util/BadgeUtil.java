/*
 * Sets the unread-count badge on the launcher icon. Using the device manufacturer string, it picks
 * one of three ways to deliver it: a broadcast intent, or content-provider calls whose URIs come
 * from appConfig.properties through CommonUtils.getProperty2. The count is first clamped to
 * 0..999. Each sender looks up the app's launcher activity class and catches exceptions, so a
 * badge failure does not reach the caller; on any other manufacturer nothing is sent.
 */
package com.talletia.softda.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class BadgeUtil {


    //按设备厂商设置角标
    public static void updateBadgeCount(Context context, int badgeCount) {
        // Uses the same manufacturer test as the branches below, so unsupported devices return
        // before doing any work.
        if(!isBadgeSupported()){
            return;
        }

        // For example, 1500 becomes 999 and -4 becomes 0.
        if (badgeCount > 0) {
            badgeCount = Math.min(badgeCount, 999);
            badgeCount = Math.max(0, badgeCount);
        }else {
            badgeCount = 0;
        }

        // Matches a substring of the lower-cased manufacturer, tested in order; the first match
        // wins.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("samsung")) {
            sendSamsungBadge(context, badgeCount);
        } else if (manufacturer.contains("zte")) {
            // This manufacturer gets two provider calls, one for each configured URI key, with the
            // same extras.
            sendZteMiFavorBadge(context, badgeCount);
            sendZteMultyBadge(context, badgeCount);
        } else if (manufacturer.contains("huawei")) {
            sendHuaweiBadge(context, badgeCount);
        } else {
            return;
        }
    }

    //检查设备是否支持角标
    public static boolean isBadgeSupported() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("samsung")) {
            return true;
        } else if (manufacturer.contains("zte")) {
            return true;
        } else if (manufacturer.contains("huawei")) {
            return true;
        } else {
            return false;
        }
    }



    // 支持三星
    private static void sendSamsungBadge(Context context, int badgeCount) {
        if (context == null) {
            return;
        }

        try {
            String launcherClassName = getLauncherActivityName(context);
            if (launcherClassName == null) {
                return;
            }
            // The action and the extra keys are the protocol the receiving launcher reads; the
            // class name must be the launcher activity so that the badge lands on the right icon.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClassName);

            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }


    //MiFavor 桌面角标

    /**
     * @param context
     * @param unreadCount
     */
    private static void sendZteMiFavorBadge(Context context, int unreadCount) {
        UcsLogger.logDebug("BadgeUtil", "sendToZTEMiFavor5 count:" + unreadCount);
        if (context == null) {
            return;
        }

        try {
            // flattenToString gives the "package/class" form that the provider expects in
            // app_badge_component_name.
            String cName = new ComponentName(context.getPackageName(), getLauncherActivityName(context)).flattenToString();
            UcsLogger.logDebug("BadgeUtil", "cName:" + cName);
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", unreadCount);
            extra.putString("app_badge_component_name", cName);
            // The provider URI is read from the properties by key; if the key is missing,
            // getProperty2 returns null and Uri.parse throws, which the catch absorbs.
            Bundle bundle = context.getContentResolver().call(Uri.parse(CommonUtils.getProperty2("miFavorBadgeUri")), "setAppUnreadCount",
                    null, extra);
            UcsLogger.logDebug("BadgeUtil", "sendToZTEMiFavor5 result:" + bundle);
        } catch (Exception e) {
        }
    }


    //cornerMark 角标
    private static void sendZteMultyBadge(Context context, int unreadCount) {
        UcsLogger.logDebug("BadgeUtil", "sendToZTEMulty count:" + unreadCount);
        if (context == null) {
            return;
        }

        try {
            String cName = new ComponentName(context.getPackageName(), getLauncherActivityName(context)).flattenToString();
            UcsLogger.logDebug("BadgeUtil", "cName:" + cName);
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", unreadCount);
            extra.putString("app_badge_component_name", cName);
            Bundle bundle = context.getContentResolver().call(Uri.parse(CommonUtils.getProperty2("cornerMarkBadgeUri")), "setAppUnreadCount", null, extra);
            UcsLogger.logDebug("BadgeUtil", "sendToZTEMulty result:" + bundle);
        } catch (IllegalArgumentException iae) {
            UcsLogger.logDebug("BadgeUtil", "sendToZTEMulty iae:" + iae.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //华为
    private static void sendHuaweiBadge(Context context, int unreadCount) {
        UcsLogger.logDebug("BadgeUtil", "sendToHuawei count:" + unreadCount);
        if (context == null) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName()); // 包名
            bundle.putString("class", getLauncherActivityName(context)); // 类名
            // Together with the change_badge method, the keys package, class and badgenumber make
            // up the call the receiving provider reads.
            bundle.putInt("badgenumber", unreadCount);
            context.getContentResolver().call(Uri.parse(CommonUtils.getProperty2("huaweiBadgeUri")), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves this package's MAIN/LAUNCHER activity, first with MATCH_DEFAULT_ONLY and then with
     * no flags; if both find nothing, the dereference below throws NullPointerException, which
     * each caller catches.
     */
    private static String getLauncherActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setPackage(context.getPackageName());
        intent.addCategory("android.intent.category.LAUNCHER");
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            resolveInfo = packageManager.resolveActivity(intent, 0);
        }
        return resolveInfo.activityInfo.name;
    }
}
