package cn.com.talletia.framework.base.templates

import androidx.lifecycle.LiveData

/**
 * 可根据优先级进行操作和排序，并提供LiveData的接口
 */

interface PrioritizedLiveData: TabSortable {

    /**
     * 获取LiveData
     */
    fun getValueLiveData(): LiveData<Int>
}
