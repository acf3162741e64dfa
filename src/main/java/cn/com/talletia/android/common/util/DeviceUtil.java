package cn.com.talletia.android.common.util;

import android.content.Context;

/**
 * The id a request carries for this device: the MD5 of IMEI, build fields and ANDROID_ID that
 * {@link cn.com.talletia.android.orm.util.DeviceUtil#getSimpleUDID(Context)} computes.
 */
public class DeviceUtil {

    private final Context context;

    public DeviceUtil(Context context) {
        this.context = context;
    }

    public String getDeviceUniqueId(Context context) {
        return cn.com.talletia.android.orm.util.DeviceUtil.getSimpleUDID(context != null ? context : this.context);
    }
}
