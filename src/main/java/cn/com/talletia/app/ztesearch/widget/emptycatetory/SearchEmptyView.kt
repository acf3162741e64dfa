/*
 * Base for the category grids shown before a search. It builds a bold label and a three-column
 * RecyclerView in code, then asks the subclass for items and forwards taps. Construction order
 * matters: init stores the context and calls initViews, which calls loadItems before any subclass
 * initializer or init block has run. A tap finds the adapter item at the tapped position and hands
 * it to onItemSelected.
 */
package cn.com.talletia.app.ztesearch.widget.emptycatetory

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.CategoryAdapter
import cn.com.talletia.app.ztesearch.bean.category.SearchResult
import cn.com.talletia.app.ztesearch.utils.dp2px
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 搜索界面分组展示器。
 */
abstract class SearchEmptyView<T : SearchResult> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle),
    EmptyCategoryCallback<T> {
    /**
     * Created in the property initializer, so it exists before initViews attaches it and loadItems
     * fills it.
     */
    protected var mAdapter: CategoryAdapter<T> = CategoryAdapter()
    /**
     * Set in init before initViews, which needs it for the GridLayoutManager.
     */
    protected var mContext: Context? = null

    private fun initViews() {

        orientation = VERTICAL
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val textView = TextView(context)
        val params = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = dp2px(context, 40f)
        params.bottomMargin = dp2px(context, 25f)
        textView.gravity = Gravity.CENTER
        textView.layoutParams = params
        textView.setText(R.string.search_type_label)
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_313B40))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.typeface = Typeface.DEFAULT_BOLD
        // Subclasses look the label up by this id to restyle it.
        textView.id = R.id.tv_search_label
        addView(textView)

        val categoryRecyclerView = RecyclerView(context)
        categoryRecyclerView.id = R.id.recyclerView
        val rvParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        categoryRecyclerView.layoutParams = rvParams
        // Three categories per row.
        categoryRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
        categoryRecyclerView.adapter = mAdapter
        addView(categoryRecyclerView)

        mAdapter.addChildClickViewIds(R.id.tv_search_label)

        // Runs after the adapter is attached, so items set here show at once. Subclass state is
        // not yet initialised at this point.
        loadItems()

        // ------------------- 点击事件 ---------------------------------------------------
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // 获取结果
                val category = mAdapter.getItem(position)
                // This cast is unchecked. It holds as long as loadItems fills the adapter with T
                // items only.
                onItemSelected(category as T)
            }

        })
    }

    init {
        mContext = context
        initViews()
    }
}
