/*
 * A TextView subclass whose constructors chain into the three-argument form. Its measurement
 * defers to TextView, so it sizes like a plain TextView.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class ReloadButton : TextView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        View.MeasureSpec.getMode(widthMeasureSpec)

    }


}
