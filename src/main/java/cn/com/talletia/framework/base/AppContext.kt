@file:JvmName("AppContext")

package cn.com.talletia.framework.base

import android.content.Context
import android.util.Log

import androidx.core.content.ContextCompat

/**
 * 提供application对象
 */
private lateinit var application : Context

/**
 * Set from ContextProvider.onCreate; every getter below throws
 * UninitializedPropertyAccessException if called before that.
 */
internal fun init(context: Context) {
    Log.i("ContextProvider", " init...")
    application = context
}

fun getApplication() = application

fun getString(resId: Int): String = application.getString(resId)

fun getStringArray2(resId: Int): Array<String> = application.resources.getStringArray(resId)

fun getColor(resId: Int): Int = ContextCompat.getColor(application, resId)

fun getPackageName(): String = application.packageName
