/*
 * Holds the placeholder appId that SignConfig uses as its default and checks against.
 */
@file:JvmName("SignConfigKt")

package cn.com.talletia.router.sign

const val UNKNOWN_APP = "unknown"
