/*
 * Static helpers for the external storage path, the app's version name and the current time read
 * in the Asia/Shanghai zone.
 */
package cn.com.talletia.app.base.commonutils.soft;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SystemUtils2
{

    /**
     * 获取外置存储卡路径
     * @return
     */
    public final static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取应用版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Returns an empty string for a null context, a failed package lookup or an empty
        // versionName, so the result is never null.
        String version = "";
        if (context != null) {
            try {
                String packageName = context.getPackageName();
                PackageManager pkManager = context.getPackageManager();
                PackageInfo pkInfo = pkManager.getPackageInfo(packageName, 0);
                version = pkInfo.versionName;
                if (TextUtils.isEmpty(version)) {
                    return "";
                }
                return version;
            } catch (Exception e) {
                Log.e("PlatformUtil", "versioin :" + e);
                return version;
            }
        }
        return version;
    }

    /**
     * 按格式输出当前时间
     * @return
     */
    public final static String formatTime(String patten) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Asia/Shanghai"));
        // patten is a String.format pattern given six integers in this order: year, month, day,
        // hour, minute, second. For example "%d-%02d-%02d" uses only the first three.
        // Calendar.MONTH counts from 0, hence the +1.
        String time = String.format(patten,
                calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1), // 月份加1
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        return time;
    }

    /**
     * 获取上海时区时间毫秒数
     * @return
     */
    public static long getShanghaiTimeMillis() {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Asia/Shanghai"));

        // Epoch milliseconds do not depend on the calendar's zone, so this equals the current
        // system time; the zone only changes field reads such as those in formatTime.
        return calendar.getTimeInMillis();
    }
}
