/*
 * Produces and persists two device identifiers, a device unique id and an "aid". Each is kept in
 * an encrypted file under external storage and as an encrypted SharedPreferences entry, so either
 * copy can restore the other. getDeviceUniqueIdFromLocal and getAid follow the same order: read
 * the file and sync prefs to it, else read prefs and rewrite the file, else generate a new value
 * and write both. New device ids come from getImeiBySlot, which tries a reflective per-slot
 * getDeviceId, remembers per-slot values under "EMM_DeviceID", and can fall back to
 * getUniqueIdHash, an uppercase MD5 hex of hardware and settings values. New aids are UUIDs
 * derived from ANDROID_ID or generated at random.
 */
package cn.com.talletia.emp.security.device.identity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.crypto.encdec.Encrypt;
import cn.com.talletia.emp.security.device.log.DeviceCheckLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIdManager {

    private static final String TAG = "a";

    public static String sourceCode = "A00154";

    private Context context;

    public DeviceIdManager(Context context) {
        this.context = context;
    }

    /**
     * Concatenates IMEI, a pseudo id built from Build field lengths, ANDROID_ID, the Wi-Fi MAC and
     * the Bluetooth MAC, then hashes the result. Each part stays "" when its lookup throws, so one
     * failing source does not stop the others.
     */
    public static String getUniqueIdHash(Context context) {
        String m_szImei = "";

        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE the IMEI part stays "" and no exception is raised.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                m_szImei = TelephonyMgr.getDeviceId();
            }
        } catch (Exception e) {
            DeviceCheckLogger.errorWithTag(TAG, "m_szImei error");
        }
        String m_szDevIDShort = "";
        try {
            // Each of the 13 Build fields adds its length modulo 10 as one digit after "35",
            // giving a 15-character string. For example, a BRAND of "google" (6 characters) adds
            // the digit 6.
            m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                    + (Build.BRAND.length() % 10)
                    + (Build.CPU_ABI.length() % 10)
                    + (Build.DEVICE.length() % 10)
                    + (Build.DISPLAY.length() % 10)
                    + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                    + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10)
                    + (Build.PRODUCT.length() % 10)
                    + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                    + (Build.USER.length() % 10);
        } catch (Exception e) {
            DeviceCheckLogger.errorWithTag(TAG, "m_szDevIDShort error");
        }

        String m_szAndroidID = "";
        try {
            m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            DeviceCheckLogger.errorWithTag(TAG, "m_szAndroidID error");
        }

        String m_szWLANMAC = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            DeviceCheckLogger.errorWithTag(TAG, "m_szWLANMAC error");
        }

        String m_szBTMAC = "";
        try {
            BluetoothAdapter m_BluetoothAdapter = null; // Local Bluetooth adapter
            m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            m_szBTMAC = m_BluetoothAdapter.getAddress();
        } catch (Exception e) {
            DeviceCheckLogger.errorWithTag(TAG, "m_szBTMAC error");
        }

        // A getter that returns null is concatenated as the text "null" rather than skipped.
        String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID
                + m_szWLANMAC + m_szBTMAC;
        StringBuilder m_szUniqueId = new StringBuilder();
        if (m_szLongID != null && !TextUtils.isEmpty(m_szLongID)) {
            byte m_md5b[] = md5Bytes(m_szLongID);
            // Bytes below 0x10 get a leading "0", so the 16 MD5 bytes always make 32 hex
            // characters. For example, byte 0x0A becomes "0a" and then "0A" after uppercasing. An
            // empty digest array yields "".
            for (int i = 0; i < m_md5b.length; i++) {
                int v = m_md5b[i] & 0xFF;
                if (v <= 0xF) {
                    m_szUniqueId.append("0");
                }

                m_szUniqueId.append(Integer.toHexString(v));
            }
            m_szUniqueId = new StringBuilder(m_szUniqueId.toString().toUpperCase());
            DeviceCheckLogger.warnWithTag(TAG, "Android Unique Device ID"

                    + "\n\n\n\n" + "IMEI:> " + m_szImei + "\n" + "DeviceID:> "
                    + m_szDevIDShort + "\n" + "AndroidID:> " + m_szAndroidID
                    + "\n" + "WLANMAC:> " + m_szWLANMAC + "\n" + "BTMAC:> "
                    + m_szBTMAC + "\n\n" + "UNIQUE ID:>" + m_szUniqueId);
        }
        return m_szUniqueId.toString();
    }

    /**
     * Obtains MD5 through reflection. It returns an empty array for null or empty input and on any
     * exception, and getUniqueIdHash turns that into an empty id. The bytes come from the platform
     * default charset, so the hash depends on that charset.
     */
    private static byte[] md5Bytes(String param) {
        MessageDigest digest;
        byte[] arrayOfByte = new byte[0];
        if (param == null || TextUtils.isEmpty(param)) {
            return arrayOfByte;
        }

        try {
            Class<?> clazz = Class.forName("java.security.MessageDigest");
            Method method = clazz.getMethod("getInstance", String.class);
            digest = (MessageDigest) method.invoke(null, "MD5");
            Charset charset = Charset.defaultCharset();
            byte[] paramBytes = param.getBytes(charset);
            if (paramBytes != null && paramBytes.length > 0) {
                digest.update(paramBytes);
                Method method1 = clazz.getMethod("digest");
                arrayOfByte = (byte[]) method1.invoke(digest);
            }

            return arrayOfByte;
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable("DeviceUtil", "[getEncodeBytes]", e);
        }
        return arrayOfByte;
    }

    // 取得设备唯一标识
    public  synchronized String getDeviceUniqueId(Context context) {
        // Synchronized on this instance, so calls made through this method run the
        // read-or-generate sequence one at a time; direct calls to getDeviceUniqueIdFromLocal are
        // not serialized.
        String tempDeviceId = getDeviceUniqueIdFromLocal(context);
        DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueId = " + tempDeviceId);
        return tempDeviceId;
    }

    /**
     * 从本地缓存中获取可用的标识
     *
     * @param context 上下文
     */
    public String getDeviceUniqueIdFromLocal(Context context) {
        // A null context returns null before any storage is touched.
        if (context == null) {
            DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueIdFromLocal the mContext is null");
            return null;
        }
        boolean isSDCFOk = false;
        boolean isSPFOk = false;
        String result = null;
        String finalResult = null;
        // 从SD卡中取设备id
        result = readDeviceUniqueIdFromFile(context);
        // The file copy wins. Prefs is rewritten only when it is empty or differs, so a mismatch
        // resolves to the file value. isSDCFOk becomes true, which skips both later branches.
        if (result != null && !"".equals(result)) {
            //存到SP中同步
            String sResult = readDeviceUniqueIdFromPrefs(context);
            if (sResult != null && !"".equals(sResult)) {
                if (!result.equals(sResult)) {
                    isSPFOk = saveDeviceUniqueIdToPrefs(context, result);
                    DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueIdFromLocal store in SP is " + isSPFOk);
                }
            } else {
                isSPFOk = saveDeviceUniqueIdToPrefs(context, result);
                DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueIdFromLocal store in SP is " + isSPFOk);
            }
            isSDCFOk = true;
            finalResult = result;
        } else {
            DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueIdFromLocal the SD stored is null");
            result = null;
        }

        // 从SP中取设备id
        if (!isSDCFOk) {
            // Reached when the file is absent, unreadable or empty. A prefs hit is copied back to
            // the file. isSPFOk is set true whether or not that write succeeds, which prevents a
            // new id from being generated.
            result = readDeviceUniqueIdFromPrefs(context);
            if (result != null && !"".equals(result)) {
                // 已在SP中找到，无需新生成
                isSPFOk = true;
                isSDCFOk = writeDeviceUniqueIdToFile(context, result);
                DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueIdFromLocal store in SD is " + isSDCFOk);
            } else {
                DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueIdFromLocal the SP stored is null");
            }
            finalResult = result;
        }

        //sd&sp 都没有拿到，新生成id
        if (!isSDCFOk && !isSPFOk) {
            // Neither store had a value, so a new id comes from slot 0. If that id is null, both
            // writes return false and the method returns null.
            result = getImeiBySlot(context, 0);
            isSDCFOk = writeDeviceUniqueIdToFile(context, result);
            isSPFOk = saveDeviceUniqueIdToPrefs(context, result);
            finalResult = result;
            DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueIdFromLocal store in SD is " + isSDCFOk);
            DeviceCheckLogger.infoWithTag(TAG, "getDeviceUniqueIdFromLocal store in SP is " + isSPFOk);
        }

        return finalResult;
    }



    private boolean writeDeviceUniqueIdToFile(Context context, String imei) {
        // imei==null,当读取TelephonyManager调用getDeviceId返回null时会出现
        if (imei == null) return false;
        boolean isok = false;

        FileStorageManager fsm= new FileStorageManager(context);
        try {
            isok = fsm.encryptStringToFile(".cn.com.talletia.emm.sso.config", "emm_deviceid.cfg", imei);
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "createSSODeviceUniqueIdFile error", e);
        }

        return isok;
    }

    /**
     * 读取本地持久化的设备id信息
     */
    private String readDeviceUniqueIdFromFile(Context ctx) {
        FileStorageManager fsm = new FileStorageManager(ctx);
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".cn.com.talletia.emm.sso.config" + "/" + "emm_deviceid.cfg";
        File file = new File(fileName);
        // A missing file returns null without attempting decryption. A decryption failure also
        // returns null, and the caller treats it like a missing file.
        if (!file.exists()) {
            DeviceCheckLogger.infoWithTag(TAG, "readDeviceUniqueIdFromLocalFile is not extirs...");
            return null;
        }

        String encryptInfo = null;
        try {
            encryptInfo = fsm.decryptStringFromFile(".cn.com.talletia.emm.sso.config", "emm_deviceid.cfg");
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "readDeviceUniqueIdFromLocalFile error", e);
            encryptInfo = null;
        }
        DeviceCheckLogger.infoWithTag(TAG, "readDeviceUniqueIdFromLocalFile from disk = " + encryptInfo);
        if (null == encryptInfo) {
            return null;
        }

        String readInfo = encryptInfo;
        return readInfo;
    }

    /**
     * 加密后将设备id存入SP
     */
    private boolean saveDeviceUniqueIdToPrefs(Context context, String deviceid) {
        boolean result = false;
        if (deviceid == null) {
            return result;
        }
        // The prefs copy is encrypted separately with Encrypt.Encrypt under key "deviceUniqueId";
        // readDeviceUniqueIdFromPrefs reverses it with Encrypt.Decrypt.
        String encDeviceId = Encrypt.Encrypt(deviceid);

        try {

            result = SharedPrefsCache.getInstance(context).putString("EMMDeviceConfig",
                    "deviceUniqueId", encDeviceId);
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "saveDeviceUniqueIdToLocalSP error...", null);
        }
        DeviceCheckLogger.infoWithTag(TAG, "saveDeviceUniqueIdToLocalSP result = " + result);
        return result;
    }

    private String readDeviceUniqueIdFromPrefs(Context context) {
        String encInfo = null;
        try {
            encInfo = SharedPrefsCache.getInstance(context).getString("EMMDeviceConfig",
                    "deviceUniqueId", "");
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "readDeviceUniqueIdFromLocalSP error...", e);
        }
        String readInfo = "";
        // A missing entry and an empty entry both map to null, so callers test for one absent
        // case.
        if (null == encInfo || "".equals(encInfo)) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "readDeviceUniqueIdFromLocalSP is NULL ", null);
            return null;
        }
        readInfo = Encrypt.Decrypt(encInfo);
        DeviceCheckLogger.infoWithTag(TAG, "readDeviceUniqueIdFromLocalSP not null... " + readInfo);
        return readInfo;

    }

    /**
     * Tries the reflective per-slot getDeviceId first and keeps each slot's value in prefs
     * "EMM_DeviceID" under key "0" or "1". If that yields nothing, it falls back to the stored
     * value for the slot, then to the plain getDeviceId, then to getUniqueIdHash. Any exception in
     * either stage is logged, and the method returns what it has so far.
     */
    @SuppressLint("HardwareIds")
    public static String getImeiBySlot(Context context, int slotId) {
        String result = null;
        try {
            result = invokeTelephonyMethod(context, "getDeviceId", slotId);
            if (result != null && !"".equals(result)) {
                String sdResult = null;
                sdResult = SharedPrefsCache.getInstance(context).getString("EMM_DeviceID",
                        "0", "");
                String spResult = null;
                spResult = SharedPrefsCache.getInstance(context).getString("EMM_DeviceID",
                        "1", "");
                // When the slot returns the value already stored for the other slot, the slot's
                // own stored value is used instead and nothing is written. For example, slot 0
                // returns "B" while key "1" holds "B" and key "0" holds "A", so the result is "A".
                if (result.equals(spResult) && slotId == 0) {
                    result = sdResult;
                } else if (result.equals(sdResult) && 1 == slotId) {
                    result = spResult;
                } else {
                    SharedPrefsCache.getInstance(context).putString("EMM_DeviceID",
                            String.valueOf(slotId), result);
                }
            }
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "[getDeviceImei-1] get error", e);
        }
        // Runs when the reflective call failed or returned nothing, or when the swap above
        // produced "" because the slot had nothing stored.
        if (result == null || "".equals(result)) {
            try {
                String storedResult = SharedPrefsCache.getInstance(context).getString("EMM_DeviceID",
                        String.valueOf(slotId), "");
                if (!"".equals(storedResult)) {
                    return storedResult;
                }
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = null;
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceId = tm.getDeviceId();
                }
                // A null id or one shorter than 14 characters switches to the hashed id. That id
                // is returned directly and not stored under "EMM_DeviceID".
                if (deviceId == null || deviceId.length() < 14) return getUniqueIdHash(context);
                result = deviceId;

                String sdResult = SharedPrefsCache.getInstance(context).getString("EMM_DeviceID",
                        "0", "");
                // If slot 1 reports the same id as slot 0, it returns null so one identifier is
                // not recorded for both slots.
                if (1 == slotId && result.equals(sdResult)) {
                    // 卡槽1与卡槽0的标识相同
                    result = null;
                } else {
                    SharedPrefsCache.getInstance(context).putString("EMM_DeviceID",
                            String.valueOf(slotId), result);
                }
            } catch (Exception e) {
                DeviceCheckLogger.infoWithTagAndThrowable(TAG, "[getDeviceImei-2] get error", e);
            }
        }
        return result;
    }

    /**
     * Looks up predictedMethodName with a single int parameter on the runtime TelephonyManager
     * class and invokes it with slotId. A missing method, a denied permission or any other
     * exception is logged and gives null. A non-null result is converted with toString.
     */
    private static String invokeTelephonyMethod(Context context, String predictedMethodName,
                                                int slotId) {
        String result = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass;
        try {
            telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method getSimID = telephonyClass.getMethod(predictedMethodName, Integer.TYPE);
            Object ob_phone = getSimID.invoke(telephonyManager, slotId);
            if (ob_phone != null) {
                result = ob_phone.toString();
            }
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "[getOperatorBySlot] get error", e);
        }
        return result;
    }

    /**
     * 获取aid
     */
    public String getAid(Context context) {
        // Same sync order as getDeviceUniqueIdFromLocal, but uses the aid helpers, which keep
        // their own file under ".cn.com.talletia.uac.config" and the prefs key "deviceAID".
        if (context == null) {
            DeviceCheckLogger.infoWithTag(TAG, "getAIDFromLocal the mContext is null");
            return null;
        }
        boolean isSDCFOk = false;
        boolean isSPFOk = false;
        String result = null;
        String finalResult = null;
        // 从SD卡中取设备id
        result = readAidFromFile(context);
        // A file value overwrites a differing prefs value, and isSDCFOk skips both later branches.
        if (result != null && !"".equals(result)) {
            //存到SP中同步
            String sResult = readAidFromPrefs(context);
            if (sResult != null && !"".equals(sResult)) {
                if (!result.equals(sResult)) {
                    isSPFOk = saveAidToPrefs(context, result);
                    DeviceCheckLogger.infoWithTag(TAG, "getAIDFromLocal store in SP is " + isSPFOk);
                }
            } else {
                isSPFOk = saveAidToPrefs(context, result);
                DeviceCheckLogger.infoWithTag(TAG, "getAIDFromLocal store in SP is " + isSPFOk);
            }
            isSDCFOk = true;
            finalResult = result;
        } else {
            DeviceCheckLogger.infoWithTag(TAG, "getAIDLocal the SD stored is null");
            result = null;
        }

        // 从SP中取设备id
        if (!isSDCFOk) {
            result = readAidFromPrefs(context);
            if (result != null && !"".equals(result)) {
                // 已在SP中找到，无需新生成
                isSPFOk = true;
                // isSPFOk is already true, so a failed file write here still prevents a new aid
                // from being generated.
                isSDCFOk = saveAidToFile(context, result);
                DeviceCheckLogger.infoWithTag(TAG, "getAIDLocal store in SD is " + isSDCFOk);
            } else {
                DeviceCheckLogger.infoWithTag(TAG, "getAIDLocal the SP stored is null");
            }
            finalResult = result;
        }

        //sd&sp 都没有拿到，新生成id
        if (!isSDCFOk && !isSPFOk) {
            // getAndroidIdUuid never returns null, so both writes are always attempted for a new
            // aid.
            result = getAndroidIdUuid(context);
            isSDCFOk = saveAidToFile(context, result);
            isSPFOk = saveAidToPrefs(context, result);
            finalResult = result;
            DeviceCheckLogger.infoWithTag(TAG, "getAIDLocal store in SD is " + isSDCFOk);
            DeviceCheckLogger.infoWithTag(TAG, "getAIDLocal store in SP is " + isSPFOk);
        }

        return finalResult;
    }



    private boolean saveAidToFile(Context context, String aid) {
        // A null aid is rejected before any file work. Storage exceptions are logged and reported
        // as false.
        if (aid == null) return false;
        boolean isok = false;
        FileStorageManager fsm= new FileStorageManager(context);
        try {
            isok = fsm.encryptStringToFile(".cn.com.talletia.uac.config", "aid_deviceid.cfg", aid);
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "createAIDToLocalFile error", e);
        }

        return isok;
    }

    private String readAidFromFile(Context ctx) {
        FileStorageManager fsm= new FileStorageManager(ctx);
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".cn.com.talletia.uac.config" + File.separator + "aid_deviceid.cfg";
        File file = new File(fileName);
        // A missing file and a failed decryption both return null, so getAid falls through to
        // prefs.
        if (!file.exists()) {
            DeviceCheckLogger.infoWithTag(TAG, "readAIDFromLocalFile is not extirs...");
            return null;
        }

        String encryptInfo = null;
        try {
            encryptInfo = fsm.decryptStringFromFile(".cn.com.talletia.uac.config", "aid_deviceid.cfg");
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "readAIDFromLocalFile error", e);
            encryptInfo = null;
        }
        DeviceCheckLogger.infoWithTag(TAG, "readAIDFromLocalFile from disk = " + encryptInfo);
        if (null == encryptInfo) {
            return null;
        }

        String readInfo = encryptInfo;
        return readInfo;
    }

    private boolean saveAidToPrefs(Context context, String deviceid) {
        boolean result = false;
        if (deviceid == null) return result;
        // Encrypted the same way as the device id, but under key "deviceAID", so the two
        // identifiers never overwrite each other.
        String encDeviceId = Encrypt.Encrypt(deviceid);

        try {

            result = SharedPrefsCache.getInstance(context).putString("EMMDeviceConfig",
                    "deviceAID", encDeviceId);
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "saveAIDToLocalSP error...", e);
        }
        DeviceCheckLogger.infoWithTag(TAG, "saveAIDToLocalSP result = " + result);
        return result;
    }

    private String readAidFromPrefs(Context context) {
        String encInfo = null;
        try {
            encInfo = SharedPrefsCache.getInstance(context).getString("EMMDeviceConfig",
                    "deviceAID", "");
        } catch (Exception e) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "readAIDFromLocalSP error...", e);
        }
        String readInfo = "";
        // An empty or missing entry returns null before Decrypt is called.
        if (null == encInfo || "".equals(encInfo)) {
            DeviceCheckLogger.infoWithTagAndThrowable(TAG, "readAIDFromLocalSP is NULL ", null);
            return null;
        }
        readInfo = Encrypt.Decrypt(encInfo);
        DeviceCheckLogger.infoWithTag(TAG, "readAIDFromLocalSP not null... " + readInfo);
        return readInfo;

    }

    /**
     * The same ANDROID_ID always maps to the same name-based (MD5) UUID, so a regenerated aid
     * matches the earlier one. A null ANDROID_ID throws at getBytes and gets a random UUID, as
     * does any other exception.
     */
    private String getAndroidIdUuid(Context context) {
        String aidUuid = null;
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DeviceCheckLogger.infoWithTag(TAG, "getAndroidID reasult = " + androidId);
            // 9774d56d682e549c 为已知有问题的默认值
            if (!"9774d56d682e549c".equals(androidId)) {
                aidUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
            } else {
                // The value listed above gets a random UUID, so devices that share it do not
                // receive one common aid.
                aidUuid = UUID.randomUUID().toString();
            }
        } catch (Exception e) {
            aidUuid = UUID.randomUUID().toString();
        }
        return aidUuid;
    }
}
