/*
 * Holds a private constant for the mobile terminal value.
 */
@file:JvmName("SignHttpRequestKt")

package cn.com.talletia.android.sign.http.base

private const val TERMINAL_MOBILE = "mobile"
