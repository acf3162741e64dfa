package cn.com.talletia.emp.security.device.log

import cn.com.talletia.emp.security.SecurityService

/**
 * 设备检测模块专用日志器
 * 
 * 功能说明：
 * 为设备检测模块提供专用的日志输出能力
 * 统一使用 "DEVICE-CHECK" 标签前缀，方便日志过滤
 */
object DeviceCheckLogger {

    /**
     * 输出一般信息日志
     * 
     * @param msg 日志消息内容
     */
    public fun logInfo(msg: String) {
        // The untagged methods lack @JvmStatic, so Java callers must reach them through
        // DeviceCheckLogger.INSTANCE.
        SecurityService.logger.info("DEVICE-CHECK", msg)
    }

    /**
     * 输出带异常信息的日志
     * 
     * @param msg 日志消息内容
     * @param throwable 异常信息
     */
    public fun logInfoWithThrowable(msg: String, throwable: Throwable?) {
        // throwable may be null and is passed to the logger as given.
        SecurityService.logger.warn("DEVICE-CHECK", msg, throwable)
    }

    /**
     * 输出错误日志
     * 
     * @param msg 错误消息内容
     */
    public fun logError(msg: String) {
        SecurityService.logger.error("DEVICE-CHECK", msg, null)
    }

    /**
     * 带标签的错误日志
     * 
     * @param tag 日志标签，用于标识具体业务模块
     * @param msg 错误消息内容
     */
    @JvmStatic
    public fun errorWithTag(tag: String, msg: String) {
        // Tagged variants put the tag after "DEVICE-CHECK : ", so filtering on DEVICE-CHECK still
        // catches them. For example, tag "http" gives "DEVICE-CHECK : http".
        SecurityService.logger.error("DEVICE-CHECK : $tag", msg, null)
    }

    /**
     * 带标签和异常的日志
     * 
     * @param tag 日志标签，用于标识具体业务模块
     * @param msg 日志消息内容
     * @param throwable 异常信息
     */
    @JvmStatic
    public fun infoWithTagAndThrowable(tag: String, msg: String, throwable: Throwable?) {
        SecurityService.logger.warn("DEVICE-CHECK : $tag", msg, throwable)
    }

    /**
     * 带标签的警告日志
     * 
     * @param tag 日志标签，用于标识具体业务模块
     * @param msg 警告消息内容
     */
    @JvmStatic
    public fun warnWithTag(tag: String, msg: String) {
        SecurityService.logger.warn("DEVICE-CHECK : $tag", msg)
    }

    /**
     * 带标签的信息日志
     * 
     * @param tag 日志标签，用于标识具体业务模块
     * @param msg 日志消息内容
     */
    @JvmStatic
    public fun infoWithTag(tag: String, msg: String) {
        SecurityService.logger.info("DEVICE-CHECK : $tag", msg)
    }
}
