/*
 * Binds each TenantEntity to an item_enterprise row, writing bizNameCn into tvName and showing
 * ivSelect only for selected tenants.
 */
package cn.com.talletia.app.settings.ui

import android.view.View
import android.widget.TextView

import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.enterprise.entity.TenantEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EnterpriseAdapter(items: MutableList<TenantEntity>)
    : BaseQuickAdapter<TenantEntity, BaseViewHolder>(R.layout.item_enterprise, items) {

    override fun convert(helper: BaseViewHolder, item: TenantEntity) {
        // Visibility is set in both branches because recycled holders otherwise keep the previous
        // row's selection state.
        if (item.isSelected) {
            helper.getView<TextView>(R.id.ivSelect).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.ivSelect).visibility = View.GONE
        }
        helper.setText(R.id.tvName, item.bizNameCn)
    }


}
