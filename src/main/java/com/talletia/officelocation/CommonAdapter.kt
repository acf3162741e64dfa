/*
 * Declares a quick adapter over Division items with layout resource 0 whose convert leaves each
 * holder unchanged.
 */
package com.talletia.officelocation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.officelocation.model.Division

class CommonAdapter:BaseQuickAdapter<Division,BaseViewHolder>(0, null){
    override fun convert(helper: BaseViewHolder, item: Division) {


    }
}
