/*
 * RxJava predicate that passes a search keyword only when it is non-empty.
 */
package com.example.ztefavorite.ui

import android.text.TextUtils

import io.reactivex.functions.Predicate

internal object SearchKeywordFilter : Predicate<String> {
    override fun test(s: String): Boolean {
        return !TextUtils.isEmpty(s)
    }

}
