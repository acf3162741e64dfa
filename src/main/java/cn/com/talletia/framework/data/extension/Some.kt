/*
 * Optional case that holds a value; T may itself be a nullable type.
 */
package cn.com.talletia.framework.data.extension

class Some<out T>(val value: T) : Optional<T>()
