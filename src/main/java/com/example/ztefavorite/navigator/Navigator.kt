/*
 * The favorite handler contract: supports matches a type string, and navigate opens its target
 * from JSON and may throw.
 */
package com.example.ztefavorite.navigator

import android.content.Context
import androidx.annotation.CheckResult
import androidx.annotation.NonNull

/**
 * 收藏跳转处理器接口
 */

interface Navigator {

    @Throws(Exception::class)
    fun navigate(@NonNull ctx: Context, json: String)

    @CheckResult
    fun supports(type: String): Boolean
}
