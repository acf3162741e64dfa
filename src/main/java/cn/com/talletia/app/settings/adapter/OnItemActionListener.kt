package cn.com.talletia.app.settings.adapter

/**
 * This is called when an action happens on a list item.
 */
interface OnItemActionListener<T> {

    /**
     * 项目动作执行回调
     *
     * @param position 在列表中的项目位置
     * @param item 项目对象
     */
    fun onItemAction(position: Int, item: T)
}
