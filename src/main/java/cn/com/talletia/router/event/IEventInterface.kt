/*
 * Service contract for placing the event window into a given ViewGroup at an index and binding it
 * to a SupportFragment.
 */
package cn.com.talletia.router.event

import android.view.ViewGroup

import cn.com.talletia.framework.base.IBaseServiceInterface

import me.yokeyword.fragmentation.SupportFragment

interface IEventInterface : IBaseServiceInterface{

    /** 将事件窗口添加到传入的viewgroup中，index代表顺序*/
    fun attachView(view: ViewGroup, index: Int)

    fun bindFragment(fragment: SupportFragment)
}
