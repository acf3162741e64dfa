/*
 * Lets a view supply its category items and react to the one chosen.
 */
package cn.com.talletia.app.ztesearch.widget.emptycatetory

/**
 * 分组数据加载与选择回调。
 */
interface EmptyCategoryCallback<T> {
    fun onItemSelected(category: T)

    fun loadItems()
}
