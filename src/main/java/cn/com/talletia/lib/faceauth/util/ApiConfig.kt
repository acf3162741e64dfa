/*
 * Exposes the base URL for API requests as a top-level value, which Java code reaches through
 * ApiConfig.
 */
@file:JvmName("ApiConfig")

package cn.com.talletia.lib.faceauth.util

val baseUrl = "https://api.example/user/"
