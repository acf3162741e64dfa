package com.talletia.officelocation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Holds the uppercase Latin letters for an alphabet index.
 */
class LetterListView : View {
    private val letters = mutableListOf<Char>()

    constructor(context: Context) : super(context) {
        initLetters()
    }

    constructor(context: Context, attri: AttributeSet?) : super(context, attri) {
        initLetters()
    }

    constructor(context: Context, attri: AttributeSet?, defSty: Int) : super(context, attri, defSty) {
        initLetters()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }




    /**
     * 初始化字母列表
     */
    private fun initLetters() {
        // Adds 'A' through 'Z' in order, 26 entries. 'A' + i advances the char code by i.
        for (i in 0..25) {
            letters.add(('A' + i))
        }
    }
}
