/*
 * Presents permission filter choices inflated from layout_permission_view and keeps at most one of
 * them highlighted. Each choice's view id maps to a string value. A tap highlights the tapped
 * TextView and reports its value through OnPermissionChangedListener. setPermissionSelect
 * highlights the choice for a given value without reporting it. Both paths share selectedView as
 * the record of what is highlighted.
 */
package cn.com.talletia.app.ztesearch.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.get
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.widget.EasyFlowLayout

class PermissionView : LinearLayout {

    private var selectedView : TextView? = null
    private var onPermissionChangedListener : OnPermissionChangedListener? = null
    /**
     * Maps a choice's view id to the value reported for it. A SparseArray keeps its entries
     * ordered by key, so an index here follows id order, not the order of the put calls.
     */
    private val permissionValues = SparseArray<String>()

    constructor(context: Context) : super(context) {
        permissionValues.put(R.id.mTvUnlimited,"0")
        permissionValues.put(R.id.mHavePermission,"1")
        val inflater : LayoutInflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.layout_permission_view,this,true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        permissionValues.put(R.id.mTvUnlimited,"0")
        permissionValues.put(R.id.mHavePermission,"1")
        val inflater : LayoutInflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.layout_permission_view,this,true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        permissionValues.put(R.id.mTvUnlimited,"0")
        permissionValues.put(R.id.mHavePermission,"1")
        val inflater : LayoutInflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.layout_permission_view,this,true)
    }

    /**
     * The work runs later through post, not immediately. It first restores the unselected style on
     * the current choice, then scans the values for an exact match. For example, "1" finds the
     * entry keyed by mHavePermission and that TextView gets the selected style, while a value with
     * no entry leaves nothing highlighted.
     */
    fun setPermissionSelect(source : String){
        post {
            source?.run {
                selectedView?.setTextColor(ContextCompat.getColor(getContext(),R.color.color_313B40))
                selectedView?.setBackgroundResource(R.drawable.bg_filter_tag)
                selectedView = null
                var index = -1
                for (i in 0 until permissionValues.size()){
                    if (permissionValues.valueAt(i) == this){
                        index = i
                        break
                    }
                }
                if (index!=-1){
                    selectedView = findViewById<EasyFlowLayout>(R.id.mSourceLayout).findViewById<TextView>(permissionValues.keyAt(index))
                }
                selectedView?.setTextColor(ContextCompat.getColor(getContext(),R.color.search_tab_title_selected_color))
                selectedView?.setBackgroundResource(R.drawable.bg_filter_item_blue)
            }
        }
    }

    /**
     * Click handlers go only on direct children of mSourceLayout, which exist by now because the
     * constructor already inflated them. Each child must be a TextView, or the cast in the handler
     * throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val childCount = findViewById<EasyFlowLayout>(R.id.mSourceLayout).childCount
        for (index in 0 until childCount){
            findViewById<EasyFlowLayout>(R.id.mSourceLayout).get(index).setOnClickListener { view->
                if (selectedView!=null){
                    selectedView?.setTextColor(ContextCompat.getColor(getContext(),R.color.color_313B40))
                    selectedView?.setBackgroundResource(R.drawable.bg_filter_tag)
                }
                selectedView = view as TextView
                selectedView?.setTextColor(ContextCompat.getColor(getContext(),R.color.search_tab_title_selected_color))
                selectedView?.setBackgroundResource(R.drawable.bg_filter_item_blue)
                // A tapped child whose id is not in permissionValues still gets highlighted but
                // reports nothing. Tapping the highlighted choice again reports its value again.
                val keyId = selectedView?.id?:-1
                val valueIndex = permissionValues.indexOfKey(keyId)
                if (valueIndex!=-1){
                    onPermissionChangedListener?.onSelected(permissionValues.valueAt(valueIndex))
                }
            }
        }
    }

    fun setOnPermissionChangedListener(listener : OnPermissionChangedListener?){
        onPermissionChangedListener = listener
    }

    interface OnPermissionChangedListener{
        fun onSelected(source: String)
    }
}
