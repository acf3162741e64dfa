package cn.com.talletia.framework.base.templates

import androidx.lifecycle.LiveData

/**
 * A page shown as a tab of the home screen: told when it is shown or hidden, and giving the
 * unread count its tab shows.
 */
interface MainTabPage : TabSortable {

    /** The tab became the shown page. */
    fun onPageShow()

    /** Another tab was chosen. */
    fun onPageHidden()

    /** The count shown on the tab's red point. */
    fun getUnReadCount(): LiveData<Int>
}
