/*
 * Reports whether the device screen is on, by querying the PowerManager system service.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.helper;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtil {
    public static boolean isScreenOn2(Context context){
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }
}
