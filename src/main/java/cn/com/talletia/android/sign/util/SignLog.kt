/*
 * Routes sign-module log calls at four levels to one LogModule from LogManager2. The tag defaults
 * to "SIGN" when the caller leaves it out.
 */
package cn.com.talletia.android.sign.util

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object SignLog {

    const val TAG = "SIGN"

    /**
     * 首次调用时，才真正实例化。通过LogManager2.getModule创建了LogModule模块
     */
    @get:JvmName("lazyLogger")
    private val logger: LogModule by lazy {
        LogManager2.getModule("/cn_com_talletia_sign")
    }

    fun d(tag:String= TAG, msg:String){
        getLogger().debug(tag, msg)
    }
    fun i(tag:String= TAG, msg:String){
        getLogger().info(tag, msg)
    }
    fun w(tag:String= TAG, msg:String, error:Throwable?= null){
        getLogger().warn(tag, msg, error)
    }
    fun e(tag:String= TAG, msg:String, e:Throwable?= null){
        getLogger().error(tag, msg, e)
    }

    /**
     * Every level method goes through this accessor, so the lazy module is created on the first
     * log call.
     */
    private fun getLogger(): LogModule {
        return  logger
    }
}
