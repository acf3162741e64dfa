/*
 * Empty Optional singleton; because it is Optional<Nothing>, it fits any Optional type.
 */
package cn.com.talletia.framework.data.extension

object None : Optional<Nothing>()
