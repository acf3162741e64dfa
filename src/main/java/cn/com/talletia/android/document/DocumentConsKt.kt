/*
 * Declares a base URL constant and a disabled test-environment flag.
 */
@file:JvmName("DocumentConsKt")

package cn.com.talletia.android.document

const val BASE_URL = "https://docs.example/"
const val TEST_ENV = false
