/*
 * Callbacks for selection and result events on a T item, some carrying an isContain flag, plus a V
 * result.
 */
package cn.com.talletia.html.adapter

interface TopBarActionListener<T,V> {

    fun onSelect(mTopBarBt: T)

    fun onSelectWithState(mTopBarBt: T, isContain: Boolean)

    fun onResultWithState(mTopBarBt: T, isContain: Boolean)

    fun onResult(v: V)
}
