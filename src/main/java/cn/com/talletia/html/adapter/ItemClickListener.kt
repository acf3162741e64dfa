/*
 * Callback that receives the tapped row's position and its item of type T.
 */
package cn.com.talletia.html.adapter

interface ItemClickListener<T> {
    //条目点击事件
    fun onItemClick(position: Int,item: T)
}
