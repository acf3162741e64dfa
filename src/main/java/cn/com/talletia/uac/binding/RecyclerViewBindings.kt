/*
 * Data binding adapter for the setAdapter attribute: on each bind it marks the list fixed-size,
 * installs a new vertical LinearLayoutManager, then sets the given adapter, which may be null.
 */
package cn.com.talletia.uac.binding

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewBindings {
    /**
     * 绑定 RecyclerViewAdapter
     */
    @JvmStatic
    @BindingAdapter("setAdapter")
    fun bindRecyclerAdapter(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>?) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }
}
