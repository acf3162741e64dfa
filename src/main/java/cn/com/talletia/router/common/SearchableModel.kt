/*
 * Parcelable result item that supplies an id, a title, an optional icon and an optional
 * description for search lists, plus two selection flags.
 */
package cn.com.talletia.router.common

import android.net.Uri
import android.os.Parcelable

/**
 * @file: SearchableModel
 * @description: ResultItem的子类
 */

interface SearchableModel : ResultItem, Parcelable {

    /**
     * 返回的是字符串id
     */
    fun getSearchableModelId(): String

    fun getSearchIconUri(): Uri?

    fun getSearchTitle(): String

    fun getSearchDesc(): String?

    var selected: Boolean

    var selectedAndUnselectable: Boolean

    /**
     * Writes the flag into selectedAndUnselectable, the property that isUnselectable returns, so
     * both accessors stay in step.
     */
    fun setUnselectable(selectable: Boolean) {
        selectedAndUnselectable = selectable
    }

    fun isUnselectable() = selectedAndUnselectable
}
