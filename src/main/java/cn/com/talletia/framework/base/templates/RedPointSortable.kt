package cn.com.talletia.framework.base.templates

import androidx.lifecycle.LiveData

/**
 * 首页可排序、带小红点的页面
 */
interface RedPointSortable : TabSortable {

    /**
     * 排序序号
     */
    fun getIndex(): Int

    /** a home tab's place: its index */
    override fun getPriority(): Int = getIndex()

    /**
     * 小红点数量
     */
    fun getRedPoint(): LiveData<Int>
}
