package cn.com.talletia.router.uac

import android.app.Activity

import cn.com.talletia.framework.base.IBaseServiceInterface

import java.lang.ref.WeakReference

/**
 * UAC认证服务：扫码认证、动态码与域名检查页面
 */
interface UacInterface : IBaseServiceInterface {

    /**
     * 获取客户端token
     */
    fun getClientToken()

    /**
     * 处理扫到的UAC二维码
     * @param content 二维码内容
     * @param scanTotalTimeMillis 扫码耗时
     * @param retry 是否为重新认证
     */
    fun handleResult(activityRf: WeakReference<Activity>, content: String, scanTotalTimeMillis: String, retry: Boolean = false)

    /**
     * 删除本地认证文件
     */
    fun deleteAuthFile()

    /**
     * 打开动态码页面
     */
    fun startDynamicActivity()

    /**
     * 打开域名检查页面
     */
    fun startDomainSettingActivity()
}
