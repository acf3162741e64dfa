/*
 * Resolves a per-device identifier string. It keeps one copy in an encrypted file and another in
 * an MMKV key-value entry, and copies whichever is present into the store that is missing or
 * different. getDeviceUniqueId is the entry point and hands off to getDeviceUniqueIdFromLocal,
 * which reads the file first and then the key-value entry. Only when both are empty does it derive
 * a fresh value through getDeviceImei and write it to both stores. getDeviceImei reads the slot's
 * device ID by reflection, caches per-slot values under keys "0" and "1", and can fall back to
 * getUDID, an uppercase hex MD5 built from phone, build, settings and radio values.
 */
package cn.com.talletia.android.track.util

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat

import cn.com.talletia.android.filestorage.FileStorageManager
import cn.com.talletia.android.util.decrypt
import cn.com.talletia.android.util.encrypt
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.log.Logger2

import java.io.File
import java.io.FileNotFoundException
import java.lang.reflect.Method
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 获取设备唯一标识ID
 */
class DeviceUtil{

    companion object {
        private val TAG = DeviceUtil::class.java.simpleName
        /**
         * The FileStorageManager calls receive this as a bare directory name, while the existence
         * check in readDeviceUniqueIdFromLocalFile joins it under the external storage root with
         * STR_BACK_SLASH.
         */
        private const val AUTH_SSO_DEVICE_FILE_DIR = ".cn.com.talletia.emm.sso.config"
        private const val AUTH_SSO_DEVICE_FILE_NAME = "emm_deviceid.cfg"

        /**
         * Used here only as the separator when building the absolute path for the file existence
         * check.
         */
        const val STR_BACK_SLASH = "/"
    }

    /**
     * Synchronized on the instance, so two calls on the same DeviceUtil cannot interleave their
     * read-then-write of the file and key-value entry; calls on separate instances are not
     * serialized against each other.
     */
    @Synchronized
    fun getDeviceUniqueId(mContext: Context?):String?{
        val deviceUniqueId:String? = getDeviceUniqueIdFromLocal(mContext)
        Logger2.info(TAG, "getDeviceUniqueId = $deviceUniqueId")

        return deviceUniqueId
    }


    private fun getDeviceUniqueIdFromLocal(mContext: Context?):String?{
        var deviceUniqueId:String? = null
        // A null context returns null before any storage is touched.
        return if (null == mContext){
            Logger2.info(TAG, "getDeviceUniqueIdFromLocal the mContext is null")
            deviceUniqueId
        }else{
            var fileHasData:Boolean = false
            var spHasData:Boolean = false

            // The file copy takes priority. Example: file holds "A" and the entry holds "B", so
            // "A" is returned and the entry is rewritten to "A"; an entry that is empty is filled
            // the same way.
            var fileDeviceId:String? = readDeviceUniqueIdFromLocalFile(mContext)
            if (null != fileDeviceId && "" != fileDeviceId){//File有值
                deviceUniqueId = fileDeviceId

                fileHasData = true

                var spDeviceId:String? = readDeviceUniqueIdFromLocalSP()
                if (null == spDeviceId || "" == spDeviceId || !fileDeviceId.equals(spDeviceId)){//SP无值,或者File与SP不一样
                    var spflag:Boolean = saveDeviceUniqueIdToLocalSP(fileDeviceId)
                    Logger2.info(TAG,"getDeviceUniqueIdFromLocal store in SP is $spflag")
                }

            }else{
                Logger2.info(TAG, "getDeviceUniqueIdFromLocal the SD stored is null")
            }

            // Reached only when the file gave no usable value; a non-empty key-value value is
            // returned and written back to the file so the next call finds it there first.
            if (!fileHasData){
                var spDeviceId:String? = readDeviceUniqueIdFromLocalSP()
                if (null != spDeviceId && "" != spDeviceId){
                    deviceUniqueId = spDeviceId

                    spHasData = true

                    //SP有值 File没有值
                    var sdflag:Boolean = saveDeviceUniqueIdToLocalFile(mContext, spDeviceId)
                    Logger2.info(TAG,"getDeviceUniqueIdFromLocal store in SD is $sdflag")
                }else{
                    Logger2.info(TAG, "getDeviceUniqueIdFromLocal the SP stored is null")
                }
            }

            // With both stores empty the value comes from slot 0 of getDeviceImei; if that is
            // null, both save helpers return false without writing and null is returned.
            if (!fileHasData && !spHasData){//File和SP中均无值的情况
                deviceUniqueId = getDeviceImei(mContext, 0)

                var sdflag:Boolean = saveDeviceUniqueIdToLocalFile(mContext, deviceUniqueId)
                var spflag:Boolean = saveDeviceUniqueIdToLocalSP(deviceUniqueId)
                Logger2.info(TAG,"getDeviceUniqueIdFromLocal store in SD is $sdflag")
                Logger2.info(TAG,"getDeviceUniqueIdFromLocal store in SP is $spflag")
            }

            deviceUniqueId
        }
    }

    /**
     * Returns false when deviceId is null or the write throws; the encryption and location are
     * decided by FileStorageManager.
     */
    private fun saveDeviceUniqueIdToLocalFile(mContext: Context, deviceId: String?):Boolean {
        var ret = false
        if (null != deviceId) {
            var fileStorageManager:FileStorageManager = FileStorageManager(mContext)
            try {
                ret = fileStorageManager.encryptStringToFile(AUTH_SSO_DEVICE_FILE_DIR, AUTH_SSO_DEVICE_FILE_NAME, deviceId)
            }catch (ex: Exception) {
                Logger2.errorWithThrowable(TAG, "createSSODeviceUniqueIdFile error", ex)
            }
        }

        return ret
    }

    private fun readDeviceUniqueIdFromLocalFile(mContext: Context):String? {
        var fileStorageManager:FileStorageManager = FileStorageManager(mContext)
        var deviceUniqueId:String? = null

        // Absolute path is external storage root + "/" + dir + "/" + name; a missing file returns
        // null without attempting a decrypt.
        var path = Environment.getExternalStorageDirectory().absolutePath + STR_BACK_SLASH + AUTH_SSO_DEVICE_FILE_DIR + STR_BACK_SLASH + AUTH_SSO_DEVICE_FILE_NAME
        if(!File(path).exists()) {
            Logger2.info(TAG, "readDeviceUniqueIdFromLocalFile is not extirs...")
            return deviceUniqueId
        }

        // Any read failure, including the file disappearing between the existence check and this
        // read, is logged and leaves the result null.
        try {
            deviceUniqueId = fileStorageManager.decryptStringFromFile(AUTH_SSO_DEVICE_FILE_DIR, AUTH_SSO_DEVICE_FILE_NAME)
        }catch (ex: FileNotFoundException) {
            Logger2.errorWithThrowable(TAG, "readDeviceUniqueIdFromLocalFile error FileNotFoundException", ex)
        }catch (ex: Exception) {
            Logger2.errorWithThrowable(TAG, "readDeviceUniqueIdFromLocalFile error", ex)
        }

        Logger2.info(TAG, "readDeviceUniqueIdFromLocalFile from disk = $deviceUniqueId")

        return deviceUniqueId

    }

    /**
     * The value is passed through encrypt before being stored under "deviceUniqueId";
     * readDeviceUniqueIdFromLocalSP applies decrypt to the same key, so the two must stay paired.
     */
    private fun saveDeviceUniqueIdToLocalSP(deviceId: String?):Boolean {
        var ret = false
        if (null != deviceId) {
            var spRet:String = encrypt(encryptString = deviceId)

            try {
                ret = MmkvUtils.put("deviceUniqueId", spRet, "", "")
            }catch (ex: Exception) {
                Logger2.errorWithThrowable(TAG, "saveDeviceUniqueIdToLocalSP error...", ex)
            }
            Logger2.info(TAG, "saveDeviceUniqueIdToLocalSP result = $ret")
        }
        return ret
    }


    private fun readDeviceUniqueIdFromLocalSP():String? {
        var deviceId:String? = null
        var ret:String? = null

        try {
            ret = MmkvUtils.getString("deviceUniqueId", "", "", "")
        }catch (ex: Exception) {
            Logger2.errorWithThrowable(TAG, "readDeviceUniqueIdFromLocalSP error...", ex)
        }
        // A null or empty stored value yields null without calling decrypt.
        if (null != ret && "" != ret) {
            deviceId = decrypt(ret)
            Logger2.info(TAG, "readDeviceUniqueIdFromLocalSP not null... $deviceId")
        }else {
            Logger2.errorWithThrowable(TAG, "readDeviceUniqueIdFromLocalSP is NULL ", null)
        }

        return deviceId
    }


    /**
     * Each of the five sources is gathered in its own try block, so a failure in one (missing
     * permission, wrong service type, a null from a platform call assigned to a non-null String)
     * leaves that part as "" while the others still contribute to the hash.
     */
    private fun getUDID(context: Context):String
    {
        var szImei:String = ""
        var m_szDevIDShort:String = ""
        var m_szAndroidID:String = ""
        var m_szWLANMAC:String = ""
        var m_szBTMAC:String = ""

        try {
            val telephonyMgr:TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            if (androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                szImei = telephonyMgr.getDeviceId()
            }
        }catch (ex: Exception) {
            Logger2.warn(TAG, "m_szImei error")
        }

        try {
            // Appends to "35" the last decimal digit of the length of each of 13 Build fields.
            // Example: a BOARD of length 7 contributes "7", and a MODEL of length 12 contributes
            // "2".
            m_szDevIDShort = "35" + (Build.BOARD.length)%10+ Build.BRAND.length%10 + Build.CPU_ABI.length%10 + Build.DEVICE.length%10 + Build.DISPLAY.length%10 + Build.HOST.length%10 + Build.ID.length%10 + Build.MANUFACTURER.length%10 + Build.MODEL.length%10 + Build.PRODUCT.length%10 + Build.TAGS.length%10 + Build.TYPE.length%10 + Build.USER.length%10
        }catch (ex: Exception) {
            Logger2.warn(TAG, "m_szDevIDShort error")
        }

        try {
            m_szAndroidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }catch (ex:Exception) {
            Logger2.warn(TAG, "m_szAndroidID error")
        }

        try {
            val wm:WifiManager  = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo: WifiInfo = wm.connectionInfo
            m_szWLANMAC = wifiInfo.macAddress
        }catch (ex: Exception) {
            Logger2.warn(TAG, "m_szWLANMAC error")
        }

        try {
            // Without Bluetooth the default adapter is null; assigning it to the non-null type
            // throws, which the catch turns into an empty part.
            val m_BluetoothAdapter:BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            m_szBTMAC = m_BluetoothAdapter.address
        }catch (ex: Exception) {
            Logger2.warn(TAG, "m_szBTMAC error")
        }

        // The order of concatenation is part of the result: reordering or changing any source
        // changes the hash and therefore the derived ID.
        var m_szLongID:String = szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC

        // compute md5
        var m:MessageDigest?  = null
        try {
            m = MessageDigest.getInstance("MD5")
        }catch (ex: NoSuchAlgorithmException) {
            Logger2.errorWithThrowable(TAG, "MessageDigest MD5  error", ex)
        }
        m!!.update(m_szLongID.toByteArray(), 0, m_szLongID.length)
        // get md5 bytes
        val p_md5Data = m.digest()
        // create a hex string
        var m_szUniqueID = ""

        // Each digest byte is masked to 0..255 and padded to two hex digits, giving 32 characters
        // for the 16-byte digest. Example: byte -1 becomes 255, giving "ff", and byte 10 gives
        // "0a"; the string is uppercased afterwards.
        for (b in p_md5Data) {
            val int:Int = b.toInt() and 0xFF
            if (int <= 0x0F) {
                m_szUniqueID += "0"
            }
            m_szUniqueID += Integer.toHexString(int)
        }
        m_szUniqueID = m_szUniqueID.toUpperCase()



        Logger2.debug(TAG,("Android Unique Device ID" + "\n\n\n\nIMEI:> "+ szImei
                + "\nDeviceID:> "+ m_szDevIDShort + "\nAndroidID:> "+ m_szAndroidID
                + "\nWLANMAC:> "+ m_szWLANMAC + "\nBTMAC:> "+ m_szBTMAC
                + "\n\nUNIQUE ID:>"+ m_szUniqueID))

        return m_szUniqueID
    }


    //获取电话imei号
    internal fun getDeviceImei(mContext: Context, slotID:Int):String? {
        // The reflective per-slot lookup is checked against the per-slot cache keys "0" and "1".
        // If slot 0 reports the value cached for slot 1 (or the reverse), the other slot's cached
        // value is used instead; otherwise the value is cached under its own slot number.
        var deviceId:String? = null

        try {
            deviceId = getOperatorBySlot(mContext, "getDeviceId", slotID)
            if (null != deviceId && "" != deviceId) {
                try {
                    var slot0DeviceId:String? = MmkvUtils.getString("0", "", "", "")
                    var slot1DeviceId:String? = MmkvUtils.getString("1", "", "", "")
                    // Example: slot 0 reports "X", the cache holds "1" = "X" and "0" = "Y", so "Y"
                    // is returned for slot 0.
                    if (deviceId.equals(slot1DeviceId) && 0 == slotID) {
                        deviceId = slot0DeviceId
                    }else if (deviceId.equals(slot0DeviceId) && 1 == slotID){
                        deviceId = slot1DeviceId
                    }else {
                        MmkvUtils.put(slotID.toString(), deviceId, "", "")
                    }
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                deviceId = null
            }
        }catch (ex:Exception) {
            ex.printStackTrace()
        }

        // Fallback when reflection gave nothing: a cached value for the slot that is not "" is
        // returned immediately, before the direct TelephonyManager call.
        if (null == deviceId || "" == deviceId) {
            try {
                val cachedDeviceId: String? = MmkvUtils.getString(slotID.toString(),"", "","")
                if ("" != cachedDeviceId) {
                    deviceId = cachedDeviceId
                    return deviceId
                }

                val tm:TelephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (androidx.core.app.ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    deviceId = null
                } else {
                    deviceId = tm.getDeviceId()
                }
                // A missing permission, a null result or one shorter than 14 characters switches
                // to the getUDID hash, which is returned without being cached. Example: "12345"
                // goes to getUDID.
                if (null == deviceId || deviceId.length < 14) {
                    deviceId = getUDID(mContext)
                    return deviceId
                }
                try {
                    val slot0DeviceId: String? = MmkvUtils.getString("0", "", "", "")
                    // For slot 1, a value equal to slot 0's cached value is discarded and null is
                    // returned, so the two slots are not given the same ID; any other value is
                    // cached for the slot.
                    if (1 == slotID && deviceId == slot0DeviceId) {
                        deviceId = null
                    } else {
                        MmkvUtils.put(slotID.toString(), deviceId, "", "")
                    }
                }catch (ex:Exception) {
                    ex.printStackTrace()
                }

            }catch (ex:Exception) {
                ex.printStackTrace()
            }
        }
        return deviceId
    }




    /**
     * Looks up predictedMethodName with a single Int parameter on the runtime class of the
     * TelephonyManager and invokes it with slotID. A non-null result is converted with toString;
     * any lookup or invocation error, such as the method being absent or inaccessible, returns
     * null.
     */
    private fun getOperatorBySlot(context: Context, predictedMethodName:String, slotID:Int):String? {
        var inumeric:String? = null
        var telephony:TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            var telephonyClass: Class<*> = Class.forName(telephony.javaClass.name)
            var parameter: Array<Class<*>> = arrayOf(Int::class.java)
            var getSimID:Method = telephonyClass.getMethod(predictedMethodName, *parameter)
            var obParameter: Array<Any> = arrayOf(slotID)
            val ob: Any? = getSimID.invoke(telephony, *obParameter)
            if (ob != null) {
                inumeric = ob.toString()
            }
        }catch (ex: Exception) {
            ex.printStackTrace()
        }
        return inumeric
    }
}
