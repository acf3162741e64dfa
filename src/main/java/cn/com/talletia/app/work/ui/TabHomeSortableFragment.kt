package cn.com.talletia.app.work.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.base.mvp.PresentationFragment
import cn.com.talletia.framework.base.templates.RedPointSortable

abstract  class TabHomeSortableFragment : PresentationFragment(), RedPointSortable {
    /**
     * 功能：存储fragment的index
     */
    private var sortIndex: Int = 0

    /**
     * The index stays 0 until set. getIndex is final, so this setter and an "index" argument are
     * the only ways to change sort order.
     */
    fun setIndex(index: Int) {
        sortIndex = index
    }

    /**
     *
     * desc: 获取排序序号
     */
    final override fun getIndex(): Int {
        sortIndex = arguments?.getInt("index", sortIndex) ?: sortIndex
        WorkLogger.info("TabHomeSortable","index=$sortIndex")
        return sortIndex
    }

    /**
     *
     * desc:获取fragment的小红点
     */
    override fun getRedPoint(): LiveData<Int> = redPointLiveData

    /**
     * Callers get this only as read-only LiveData.
     */
    private val redPointLiveData: MutableLiveData<Int> = WorkRedPointHandler()

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
