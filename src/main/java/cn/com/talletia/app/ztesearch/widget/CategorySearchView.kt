/*
 * A scroll container that inflates a category label beside a clearable keyword field and passes
 * the field's events on to one CategorySearchListener. The label's width cap comes from the
 * maxWidth attribute, with 110dp as the default. That cap is read before inflation and applied
 * once the children exist. Inflation runs only when a non-null context is given, and every later
 * method uses the lateinit views it sets. Keyword changes arrive already debounced from
 * CustomClearEditText and are forwarded unchanged; a clear is forwarded as onEditClick.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.ztesearch.R

class CategorySearchView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : ScrollView(context, attrs, defStyle) {

    private var listener: CategorySearchListener? = null

    /**
     * Maximum label width in pixels, applied only in initView, so assigning it after construction
     * doesn't resize the label.
     */
    var categoryWidth: Int = 0
    private lateinit var editText: CustomClearEditText
    private lateinit var categoryView: TextView

    init {
        context?.let {
            val styleables = it.obtainStyledAttributes(attrs, R.styleable.CategorySearchView)
            // Falls back to 110dp converted to pixels when the attribute is absent.
            categoryWidth = styleables.getDimensionPixelSize(R.styleable.CategorySearchView_maxWidth, DisplayUtil.dp2px(it, 110f))
            styleables.recycle()

            initView()
        }
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_category_searchview, this, true)

        categoryView = findViewById(R.id.mCategoryView)
        editText = findViewById(R.id.mEditText)

        categoryView.maxWidth = categoryWidth

        // Both the clear icon tap and a debounced empty keyword arrive as onClear and become
        // onEditClick. The listener field is read at call time, so a listener set later still
        // receives events.
        editText.setOnEditClickListener(object :CustomClearEditText.EditClickListener{
            override fun onClear() {
                listener?.onEditClick()
            }

            override fun onKeywordChanged(keyword: String) {
                listener?.onKeywordChanged(keyword)
            }
        })
    }


    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener?){
        editText.setOnEditorActionListener(listener)
    }

    /**
     * setText passes through the field's text watcher, so a debounced keyword callback follows.
     * The caret is moved to the end only when there is text to move past.
     */
    fun setKeyword(key: String) {
        editText.setText(key)
        if (!TextUtils.isEmpty(key)) {
            editText.setSelection(key.length)
        }
    }

    // --------------- 分类名称， 关键字设置 ---------------
    fun setCategoryText(text: String?) {
        // A label hidden with GONE is shown the first time a category is set; INVISIBLE is left as
        // it is.
        if (View.GONE == categoryView.visibility) {
            categoryView.visibility = View.VISIBLE
        }
        categoryView.text = text
    }

    fun setHintText(res: Int) {
        // A resource id of 0 is ignored and the current hint stays.
        if (res != 0){
            editText.setHint(res)
        }
    }

    /**
     * 设置编辑框的点击事件
     */
    fun setOnEditClickListener(listener: CategorySearchListener?) {
        // Replaces any previous listener; null stops the forwarding.
        this.listener = listener
    }

    /**
     * 分类搜索click listener
     */
    interface CategorySearchListener {
        fun onEditClick()
        fun onKeywordChanged(keyword: String)
    }

}
