/*
 * Sealed error-code type with a single default case, which Failed uses.
 */
package cn.com.talletia.framework.data.resource

sealed class ErrorCode {
    object DefaultErrorCode : ErrorCode()
}
