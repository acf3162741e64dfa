/*
 * Base list adapter for search categories: it keeps the current keyword for subclasses and sends
 * each row through bindData, catching and logging any exception so one bad item does not break the
 * list.
 */
package cn.com.talletia.app.ztesearch.base

import cn.com.talletia.app.ztesearch.utils.SearchLogger

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

 abstract  class  BaseCategoryAdapter<T>(keyword: String, layoutId:Int ) : BaseQuickAdapter<T, BaseViewHolder>(layoutId, null),
    LoadMoreModule {

    private val  tag = this.javaClass.simpleName

    private var currentKeyword: String? = keyword

    protected fun getKeyword(): String? = currentKeyword

    /**
     * Open so subclasses can react to a new keyword; the base version only stores it.
     */
    open fun setKeyword(keyword: String) {
        currentKeyword = keyword
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        try {
            bindData(helper,item)
        }catch ( e:Exception){
            SearchLogger.log(tag,"数据转换异常",e)
        }
    }

    protected  abstract fun bindData(helper: BaseViewHolder, item:T)
}
