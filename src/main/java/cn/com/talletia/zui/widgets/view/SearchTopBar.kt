/*
 * A top bar holding an avatar head, a search area and a row of action views; the accessors look
 * children up by id in the inflated layout on each call.
 */
package cn.com.talletia.zui.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.talletia.zui.R

/**
 * 顶部搜索栏
 *
 */
class SearchTopBar  @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    /**
     * Caps only what createActionView attaches; addActionView does not check it.
     */
    private var actionMaxCount = 4

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_view_search_topbar,this,true)
    }

    /**
     * 获取头像视图对象
     */
    fun getTopHeadView(): AppTopBarHead {
        return  findViewById(R.id.uiSearchTopBarHead)
    }

    /**
     * 获取搜索视图对象
     */
    fun getSearchView(): LinearLayout {
        return  findViewById(R.id.uiSearchTopBarSearchView)
    }

    /**
     * 获取提示文字视图对象
     */
    fun getSearchHintTextView(): TextView {
        return  findViewById(R.id.uiSearchTopBarSearchHint)
    }

    /**
     * 获取搜索图标视图对象
     */
    fun getSearchIconView(): ImageView {
        return  findViewById(R.id.uiSearchTopBarSearchIcon)
    }

    fun createActionView(tag: String): ActionBuilder {
        val actionView = UIActionView(context)
        actionView.tag = tag
        val parent = findViewById<LinearLayout>(R.id.uiSearchTopBarActionContainer)
        // At the cap the new view is still tagged and returned but never attached, so later
        // changes to it are not shown.
        if (parent.childCount < actionMaxCount){
            parent.addView(actionView)
        }
        return actionView
    }

    fun addActionView(view: View, index: Int) {
        val container = findViewById<LinearLayout>(R.id.uiSearchTopBarActionContainer)
        // index follows ViewGroup.addView rules and must lie within 0..childCount, or be -1 to
        // append at the end.
        container?.addView(view,index)
    }

    fun setActionMaxCount(max: Int) {
        actionMaxCount = max
    }

    fun getActionViewByTag(tag:String):View?{
        // Searches this view and all its descendants and returns the first tag match, or null.
        return findViewWithTag(tag)
    }
}
