/*
 * Callback told when a row's selection changes, with the item and its new checked state.
 */
package cn.com.talletia.ztesearch.old.ui.adapter

/**
 * 列表CheckBox改变监听器
 */
interface ElectionCheckChangeListener {
    fun onItemCheckChanged(item: ElectionCommonAdapter.ElectionItem?, checked: Boolean)
}
