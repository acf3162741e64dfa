/*
 * Bundles AES-CBC string encryption with device and network lookups: the first non-loopback IPv4
 * address, the default time zone offset, IMEI by slot, and a UUID-based Android id. encryptAes
 * builds a 16-byte key with toAesKey and a cipher with createCipher, returning Base64 text or
 * null. getDeviceInfo combines getImei, getEncryptNum and getAid into an Other whose deviceNum
 * joins the parts with semicolons.
 */
package cn.com.talletia.uac.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Base64
import android.util.Log
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.uac.model.Other
import java.io.UnsupportedEncodingException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.TimeZone
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object TimeZoneUtil {

    private val TAG  = TimeZoneUtil::class.java.simpleName
    /**
     * 加密密码
     * @param content 待加密内容
     * @param secret 加密密码
     * @return 返回加密后的内容
     */
    fun encryptAes(content: String, secret: String): String? {

        // Empty input yields null without touching the cipher.
        if (content.isEmpty()) {
            return null
        }

        var cypherText: String? = null

        try {
            val keyBytes = toAesKey(secret)
            val keySpec = SecretKeySpec(keyBytes, "AES")
            val cipher = createCipher(keySpec, Cipher.ENCRYPT_MODE,keyBytes)!!

            val byteContent = content.toByteArray(Charset.forName("UTF-8"))
            val result = cipher.doFinal(byteContent)

            // Base64.DEFAULT wraps lines and ends with a newline, so callers comparing or sending
            // the text see those breaks.
            cypherText = Base64.encodeToString(result, Base64.DEFAULT)
        } catch (e: Exception) {
            // Any failure, including a cipher setup error, is only logged, and null is returned.
            Log.d(TAG,e.toString())
        }

        return cypherText
    }

    @Throws(UnsupportedEncodingException::class)
    fun toAesKey(key: String): ByteArray? {
        //AES 128位
        val keyBytes = ByteArray(16)
        val tmpBytes = key.toByteArray(Charset.forName("UTF-8"))

        System.arraycopy(
            tmpBytes, 0, keyBytes, 0,
            if (tmpBytes.size > keyBytes.size) keyBytes.size else tmpBytes.size
        )
        return keyBytes
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class
    )
    fun createCipher(secretKey: SecretKeySpec?, mode: Int,keyBytes:ByteArray?): Cipher? {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The IV is built from keyBytes, which encryptAes fills with the key itself; CBC needs
        // exactly 16 bytes here, which toAesKey supplies.
        val iv = IvParameterSpec(keyBytes)
        cipher.init(mode, secretKey, iv)
        return cipher
    }


    fun getLocalIpAddress():String{
        try {
            val enInterfaces = NetworkInterface.getNetworkInterfaces()
            while (enInterfaces.hasMoreElements()) {
                val intf = enInterfaces.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    // Returns the first IPv4, non-loopback address in interface enumeration order;
                    // IPv6 addresses are skipped, and "" means none was found or enumeration
                    // failed.
                    if (!inetAddress.isLoopbackAddress) {
                        if (inetAddress is Inet4Address) {
                            return inetAddress.hostAddress.toString()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    fun getTimezoneOffset(l:Long):Int{
        //getTimezoneOffset
        return try {
            // Offset from UTC in milliseconds at instant l in epoch millis, so daylight saving in
            // effect at that moment is included.
            TimeZone.getDefault().getOffset(l);
        }catch (e:Exception){
            e.printStackTrace()
            // UTC+8
            28800000
        }

    }

    @SuppressLint("MissingPermission")
    fun getImei(mContext: Context,solt:Int): String? {
       return DeviceInfoUtil.getDeviceImei(mContext,solt)
    }

    fun getAid(mContext: Context): String {
        var deviceId = ""
        // The prefix is added only when getDeviceUuid returns, giving "AID_" followed by a
        // 36-character UUID string.
        deviceId = try {
            "AID_" + getDeviceUuid(mContext)
        } catch (e: Exception) {
            Log.d(TAG, "getMobileAndroidID error...")
            e.printStackTrace()
            ""
        }
        return deviceId
    }


    private fun getDeviceUuid(context: Context): String {
        var androidID: String
        try {
            androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            Log.i(TAG,"getAndroidID result = $androidID")
            // 已知的无效ANDROID_ID，改用随机UUID
            if ("9774d56d682e549c" == androidID) {
                androidID = UUID.randomUUID().toString()
            }else{
                val uuidBytes = androidID.toByteArray(Charset.forName("utf8"))
                // nameUUIDFromBytes hashes the id into a version 3 UUID, so the same ANDROID_ID
                // always maps to the same value, unlike the random fallbacks.
                val uuid = UUID.nameUUIDFromBytes (uuidBytes)
                androidID = uuid.toString()
            }
        }catch (exception:Exception){
            androidID = UUID.randomUUID().toString()
        }
        return androidID
    }

    /**
     * 获取设备编号,优先获取加密编号,其次获取IMEI
     */
    fun getDeviceId(mContext: Context): String? {
        var deviceId:String? = null
        try{
            deviceId = getEncryptNum(mContext)
            // An empty or null encrypted number falls back to the IMEI in slot 0; an exception
            // leaves whatever was already set, possibly null.
            if("" == deviceId || null == deviceId) deviceId = getImei(mContext,0)
        }catch (e:Exception){
            e.printStackTrace()
        }
        return deviceId
    }

    fun getDeviceInfo(mContext: Context): Other {
        val result = Other()
        val deviceInfo = StringBuilder()
        deviceInfo.append(getImei(mContext, 0))
        deviceInfo.append(";")
        val imei2 = getImei(mContext, 1)
        // The second slot and the encrypted number are appended only when present, so with
        // neither, deviceNum reads "imei1;AID_<uuid>".
        if(null != imei2 && "" !=imei2) {
            deviceInfo.append(imei2)
            deviceInfo.append(";")
        }
        val encryptNum = getEncryptNum(mContext)
        if(null != encryptNum && "" != encryptNum){
            deviceInfo.append(encryptNum)
            deviceInfo.append(";")
        }
        deviceInfo.append(getAid(mContext))
        result.deviceNum = deviceInfo.toString()
        result.androidId = getAid(mContext)
        result.encryptNum = getEncryptNum(mContext)
        result.encryptSn = getEncryptSn(mContext)
        return result
    }

    fun getEncryptNum(context: Context?): String {
        return ""
    }


    fun getEncryptSn(context: Context?): String {
        return ""
    }

}
