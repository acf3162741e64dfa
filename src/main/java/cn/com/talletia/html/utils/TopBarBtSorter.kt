/*
 * Helpers for laying out the top bar when there are many buttons: one picks the button shown
 * beside the "more" control, and the other returns the remaining buttons for the popup.
 */
package cn.com.talletia.html.utils

import cn.com.talletia.html.bean.TopBarBt
import cn.com.talletia.html.type.EnumPriority

/**多按钮情况下更多按钮工具类*/
object TopBarBtSorter {

    /**
     * 剔除对应的_Bt
     */
    fun excludeButton(bts: List<TopBarBt>, bt: TopBarBt?): List<TopBarBt> {
        val mutableList= mutableListOf<TopBarBt>()
        var excludeTbBtId: String? = null
        if (bt != null) {
            // Buttons are compared by id, so every entry with that id is dropped. With a null bt
            // the id stays null, and only entries whose id is null are dropped.
            excludeTbBtId = bt.id
        }
       if (bts.isNotEmpty()){
           for (i in bts.indices) {
               val button: TopBarBt = bts[i]
               if (excludeTbBtId != button.id) {
                   mutableList.add(button)
               }
           }
       }
        return mutableList
    }


    /**
     * 查询优先级最高的按钮
     */
    fun findPriorityButton(bts:List<TopBarBt>): TopBarBt? {
        if (bts.isEmpty()){
            return null
        }

        val size = bts.size

        // The first pass returns the earliest HEIGHT-priority button and the second the earliest
        // DEFAULT one. List order breaks ties, and null means neither priority occurs.
        for (i in 0 until size) {
            val bt = bts[i]
            val priority = bt.priority
            val visibility = bt.visible
            if (EnumPriority.HEIGHT.value ==priority) {
                return bt
            }
        }

        for (i in 0 until size) {
            val bt = bts[i]
            val priority = bt.priority
            val visibility = bt.visible
            if (EnumPriority.DEFAULT.value == priority) {
                return bt
            }
        }

        return null
    }
}
