/*
 * Integer log levels, from -1 for unknown up to 3 for warn.
 */
package cn.com.talletia.app.base.logger.model

/**
 * description：日志级别
 *
 */
object LogLevel {
val unknown = -1
val verbose = 0
val debug = 1
val info = 2
val warn = 3
}
