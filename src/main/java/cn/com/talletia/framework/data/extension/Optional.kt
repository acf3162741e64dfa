package cn.com.talletia.framework.data.extension

/**
 *
 * 操作选择类型
 */
sealed class Optional<out T>
