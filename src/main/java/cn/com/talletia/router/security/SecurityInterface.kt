/*
 * Declares security services: string encryption and decryption with a default or caller-supplied
 * key and IV, saving login time, and device and forced-logout checks whose results arrive
 * asynchronously through LiveData.
 */
package cn.com.talletia.router.security

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * Callers observe the LiveData results instead of receiving them directly.
 */
interface SecurityInterface : IBaseServiceInterface {
    /**
     * 加密
     */
    fun encrypt(content: String): String;

    /**
     * 加密
     */
    fun encrypt(content: String, key: String, ivParameter: String): String;

    /**
     * 解密
     */
    fun decrypt(content: String): String;

    /**
     * 解密
     */
    fun decrypt(content: String, key: String, ivParameter : String): String;

    /**
     * 保存登录时间
     */
    fun saveLoginTime(context: Context);

    /**
     * 检是否强制预登出
     */
    fun checkForceOut(context: Context, maxDay :Int): LiveData<Boolean>;

    /**
     * 检查设备
     */
    fun checkDevice(context: Activity): LiveData<DeviceCheckResult>;
}
