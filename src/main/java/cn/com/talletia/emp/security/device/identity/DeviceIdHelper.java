/*
 * Builds device identifier strings: a prefixed IMEI per SIM slot, a prefixed Android ID from
 * DeviceIdManager, and a semicolon-joined mix of them. getImei asks TelephonyManager by reflection
 * for the slot's id, then checks it against a per-slot cache in the "icenter_device_id"
 * preferences file kept through SharedPrefsCache. It falls back to that cache, the single-slot API
 * or DeviceIdManager only when the reflective call yields nothing. getDeviceId and
 * getAllIdentifiers are built on getImei, so both can read and write that shared cache.
 */
package cn.com.talletia.emp.security.device.identity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import cn.com.talletia.emp.security.device.log.DeviceCheckLogger;

import java.lang.reflect.Method;

/**
 * 功能描述：设备号提供类
 */
public class DeviceIdHelper {
    private static final String TAG = "b";

    /**
     * Returns the slot's IMEI with a "V02_" prefix, or null when every source fails; exceptions
     * are logged and never thrown to the caller.
     */
    public static String getImei(Context context, int slotID) {
        String imei = null;
        try {
            String deviceId = callTelephonyMethod(context, "getDeviceId", slotID);
            if (deviceId != null && !"".equals(deviceId)) {
                imei = "V02_" + deviceId;

                // Cached values are keyed "0" and "1" by slot; both are needed to detect the
                // reflective call handing back the other slot's id.
                String imeiTempOne = SharedPrefsCache.getInstance(context).getString("icenter_device_id", "0", "");
                String imeiTempTwo = SharedPrefsCache.getInstance(context).getString("icenter_device_id", "1", "");
                DeviceCheckLogger.warnWithTag(TAG, "imeiTempOne = " + imeiTempOne + "; imeiTempTwo = " + imeiTempTwo);

                // Swap correction: asking slot 0 and getting the value cached for slot 1 returns
                // slot 0's cached value instead. If that cached value is empty, imei becomes empty
                // and the fallback below runs.
                if (imei.equals(imeiTempTwo) && 0 == slotID) {
                    DeviceCheckLogger.warnWithTag(TAG, "deviceId.equals(imeiTempTwo) && 0 == slotID");
                    imei = imeiTempOne;
                } else if (imei.equals(imeiTempOne) && 1 == slotID) {
                    DeviceCheckLogger.warnWithTag(TAG, "deviceId.equals(imeiTempOne) && 1 == slotID");
                    imei = imeiTempTwo;
                } else {
                    // Only an uncorrected result is written back, so the cache keeps one value per
                    // slot.
                    SharedPrefsCache.getInstance(context).putString("icenter_device_id", String.valueOf(slotID), imei);
                }
            }

            DeviceCheckLogger.warnWithTag(TAG, "getOperatorBySlot imei" + slotID + " = " + imei);
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "getOperatorBySlot imei" + slotID + " error...", e);
        }
        // Reached when the reflective call failed, returned null or empty, or the swap left an
        // empty value.
        if (imei == null || "".equals(imei)) {
            try {
                String cachedImei = SharedPrefsCache.getInstance(context).getString("icenter_device_id", String.valueOf(slotID), "");
                if (!"".equals(cachedImei)) {
                    imei = cachedImei;
                    DeviceCheckLogger.warnWithTag(TAG, "getSp imei" + slotID + " = " + imei);
                    return imei;
                }
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int permissionCheck2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                // The single-slot getDeviceId() is used only with READ_PHONE_STATE granted and
                // below Android Q; otherwise the DeviceIdManager id is used.
                if (permissionCheck2 == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (telephonyManager != null) {
                        // imei
                        String deviceId = telephonyManager.getDeviceId();
                        // Ids shorter than 14 characters are ignored and leave imei null.
                        if (deviceId != null && deviceId.length() >= 14) {
                            imei = "V02_" + deviceId;

                            String imeiTempOne = SharedPrefsCache.getInstance(context).getString("icenter_device_id", "0", "");
                            // The single-slot API cannot tell slots apart, so a slot 1 value equal
                            // to the cached slot 0 value is dropped to null.
                            if (1 == slotID && imei.equals(imeiTempOne)) {
                                DeviceCheckLogger.warnWithTag(TAG, "imei1 equals imei0, imei = " + imei);
                                imei = null;
                            } else {
                                SharedPrefsCache.getInstance(context).putString("icenter_device_id", String.valueOf(slotID), imei);
                            }
                        }
                    }
                } else {
                    imei = "V02_" + new DeviceIdManager(context).getDeviceUniqueId(context);
                }

                DeviceCheckLogger.warnWithTag(TAG, "telephonyManager.getDeviceId() = " + imei);
            } catch (Exception e) {
                DeviceCheckLogger.infoWithTagAndThrowable(TAG, "getMobileImei onError: ", e);
            }
        }
        return imei;
    }


    /**
     * Returns "AID_" plus DeviceIdManager's id, or an empty string if that throws.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = "AID_" + new DeviceIdManager(context).getAid(context);
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "getMobileAndroidID error...", e);
        }
        return androidId;
    }

    /**
     * Looks up a public method taking one int on the runtime TelephonyManager class and returns
     * its result as text. Any failure, including a missing service, a missing method or a denied
     * permission, returns null.
     */
    private static String callTelephonyMethod(Context context, String methodName, int slotID) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String v = null;
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object o = method.invoke(telephonyManager, slotID);
            if (o != null) {
                v = o.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    // 优先使用设备序列号，没有序列号时使用IMEI号
    public static String getDeviceId(Context context) {
        // getSerial always returns an empty string, so this always resolves to getImei for slot 0.
        String sn = "";
        try {
            sn = getSerial(context);
            if (sn == null || "".equals(sn)) {
                sn = getImei(context, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sn ;
    }

    /**
     * Joins identifiers as "imei0;[imei1;][serial;]AID_x". Slot 1 and the serial are skipped when
     * null or empty, but a null slot 0 result is appended as the text "null".
     */
    public static String getAllIdentifiers(Context context){
        StringBuilder sb = new StringBuilder();

        //获取IMEI
        sb.append(getImei(context, 0));
        sb.append(";");

        String imeiSimPhoneTwo = getImei(context, 1);
        if (null != imeiSimPhoneTwo && !"".equals(imeiSimPhoneTwo)){
            //获取SIM卡二的IMEI
            sb.append(imeiSimPhoneTwo);
            sb.append(";");
        }

        String serial = getSerial(context);
        if (null != serial && !"".equals(serial)){
            sb.append(serial);
            sb.append(";");
        }

        sb.append(getAndroidId(context));
        return sb.toString();
    }

    public static String getSerial(Context context) {
        // 不获取序列号，直接返回空字符串
        return "";
    }
}
