/*
 * Feeds a RecyclerView from one layout, binding each row to the shared DomainCheckViewModel and
 * its position rather than to an item object. The layout id doubles as the view type, so
 * onCreateViewHolder receives it and inflates it directly.
 */
package cn.com.talletia.uac.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.uac.BR
import cn.com.talletia.uac.model.DomainInfo
import cn.com.talletia.uac.viewmodel.DomainCheckViewModel

/**
 * 域选择adapter
 */
class DomainListAdapter(@LayoutRes private val layoutId : Int, private val viewModel : DomainCheckViewModel)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only its size is read here; a null list shows no rows, and replacing it needs a notify call
     * on the adapter to refresh.
     */
    var items : ArrayList<DomainInfo>? = null

    override fun getItemCount(): Int {
        return if(items != null){
            items!!.size
        }else 0
    }

    override fun getItemViewType(position: Int): Int {
        return getLayoutId(position)
    }

    @LayoutRes
    private fun getLayoutId(position: Int): Int {
        return layoutId
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): DomainViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        return DomainViewHolder(binding)
    }

    fun bindItem(holder: DomainViewHolder, position: Int) {
        holder.bind(viewModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only returns DomainViewHolder, so this cast holds for every holder
        // the RecyclerView hands back.
        bindItem(holder as DomainViewHolder, position)
    }

    inner class DomainViewHolder internal constructor(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        internal fun bind(viewModel: DomainCheckViewModel, position: Int?) {
            binding.setVariable(BR.VIEW_MODEL, viewModel)
            binding.setVariable(BR.POSITION, position)
            // Applies the new variables at once so a recycled row does not show the previous
            // position's data for a frame.
            binding.executePendingBindings()
        }
    }
}
