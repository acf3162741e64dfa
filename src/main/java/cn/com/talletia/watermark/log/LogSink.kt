package cn.com.talletia.watermark.log

/**
 * 水印组件日志接口定义
 * 外部可以自定义日志的实现类
 */

interface LogSink {
    /**
     * INFO 级别日志输出
     */
    fun info(tag: String, msg: String?)

    /**
     * DEBUG 级别日志输出
     */
    fun debug(tag: String, msg: String?)

    /**
     * WARN 级别日志输出
     */
    fun warn(tag: String, msg: String?)

    /**
     * ERROR 级别日志输出
     */
    fun error(tag: String, msg: String?)
}
