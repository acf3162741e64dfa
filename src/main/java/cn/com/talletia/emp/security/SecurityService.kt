/*
 * Implements the routed SecurityInterface by handing each call on. Device checks go to
 * DeviceManager, login expiry and login-time saves go to LoginTimeHelper, and text encryption goes
 * to the shared AesCipher instance. onDestroy also releases DeviceManager.
 */
package cn.com.talletia.emp.security

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.emp.security.crypto.AesCipher
import cn.com.talletia.emp.security.device.log.DeviceCheckLogger
import cn.com.talletia.emp.security.device.manager.DeviceManager
import cn.com.talletia.router.security.DeviceCheckResult
import cn.com.talletia.router.security.SecurityInterface
import com.alibaba.android.arouter.facade.annotation.Route
import okio.ByteString.Companion.encode

/**
 * ARouter finds this implementation by this path string, so callers must request exactly the same
 * path.
 */
@Route(path = "/cn_com_talletia_app_security/SecurityService")
class SecurityService : SecurityInterface {

    companion object{
        val logger = LogManager2.getModule("/cn_com_talletia_app_security")
    }

    private var initialized = false

    override fun init(context: Context?) {
        initialized = true
        logger.info("ZTESecurity","[init]")
    }

    override fun onDestroy() {
        initialized = false
        logger.info("ZTESecurity","[onDestroy]")
        DeviceManager.release()
    }

    /**
     * 校验设备状态
     */
    override fun checkDevice(context: Activity): LiveData<DeviceCheckResult> {
        DeviceCheckLogger.logInfo("[checkDevice]")
        return DeviceManager.checkDevice(context)
    }

    /**
     * 检测登录是否过期，当超过maxDay天时返回true，反之false
     */
    override fun checkForceOut(context: Context, maxDay: Int): LiveData<Boolean> {
        // The expiry check runs on the calling thread and may rewrite the stored login time.
        // postValue then delivers the result on the main thread, and the LiveData keeps it for
        // observers that attach later.
        val checkResult: MutableLiveData<Boolean> = MutableLiveData()
        val overTime: Boolean = LoginTimeHelper.isLoginExpired(context,maxDay)
        checkResult.postValue(overTime)
        return checkResult
    }

    override fun saveLoginTime(context: Context) {
        LoginTimeHelper.saveLoginTime(context)
    }

    override fun encrypt(content: String): String {
        return AesCipher.getInstance().encrypt(content)
    }

    override fun decrypt(content: String): String {
        return AesCipher.getInstance().decrypt(content)
    }

    override fun encrypt(content: String, key: String, ivParameter: String): String {
        // okio's encode turns the key and IV strings into UTF-8 bytes. AesCipher then rejects any
        // key whose decoded length is not 16, 24 or 32, and in that case the result is an empty
        // string.
        val keyValue: ByteArray = key.encode().toByteArray()
        val ivValue: ByteArray = ivParameter.encode().toByteArray()
        return AesCipher.getInstance().encrypt(content, keyValue, ivValue)
    }

    override fun decrypt(content: String, key: String, ivParameter: String): String {
        val keyValue = key.encode().toByteArray()
        val ivValue = ivParameter.encode().toByteArray()
        return AesCipher.getInstance().decrypt(content,keyValue,ivValue)
    }

}
