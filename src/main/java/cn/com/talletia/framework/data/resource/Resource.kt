/*
 * Generic holder that pairs a status with optional data, which defaults to null.
 */
package cn.com.talletia.framework.data.resource

open class Resource<out S : Status, out T>(val status: S, val data: T? = null)
