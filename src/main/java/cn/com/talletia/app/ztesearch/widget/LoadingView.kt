/*
 * Inflates the loading_view layout into itself from every constructor, so it shows the same
 * content whether it is built in code or from XML, with or without a style.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import cn.com.talletia.app.ztesearch.R

class LoadingView : LinearLayout {
    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, the inflated views become children of this LinearLayout,
        // so no addView call is needed.
        inflater.inflate(R.layout.loading_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.loading_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, deafStyle: Int) : super(context, attrs, deafStyle) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.loading_view, this, true)
    }
}
