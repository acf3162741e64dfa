package cn.com.talletia.framework.base.templates

import androidx.lifecycle.LiveData

/**
 * 首页可排序、带小红点的页面
 */
interface RedPointSortable {

    /**
     * 排序序号
     */
    fun getIndex(): Int

    /**
     * 小红点数量
     */
    fun getRedPoint(): LiveData<Int>
}
