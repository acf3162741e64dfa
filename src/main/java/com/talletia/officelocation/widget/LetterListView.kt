/*
 * Draws the letters A to Z in equal vertical cells and turns a touch or drag over them into a
 * scroll of the list its owner sets. A touch picks the letter under the finger, shows it in the
 * hint view and scrolls to the first row with that tag; any other action hides the hint. The
 * layout manager, hint view and rows all come from outside, and a missing one only skips its part.
 */
package com.talletia.officelocation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager

class LetterListView : View {
    /**
     * Filled by initLetters in every constructor, so it always holds 26 letters when drawing and
     * touching.
     */
    private val letters = mutableListOf<Char>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4D5761")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }
    private var layoutManager: LinearLayoutManager? = null
    private var hintView: TextView? = null
    private var sourceDatas: List<SuspensionItem> = emptyList()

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

    /** The list that a touched letter scrolls. */
    fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.layoutManager = layoutManager
    }

    /** Shows the touched letter while the finger is down. */
    fun setHintView(hintView: TextView) {
        this.hintView = hintView
    }

    /** The rows of that list, grouped by their suspension tag (the first letter). */
    fun setmSourceDatas(datas: List<SuspensionItem>) {
        sourceDatas = datas
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each letter gets an equal share of the height; with height 520 the cell is 20, and
        // letter i has its baseline at 20·i plus half of the cell and text size, which roughly
        // centres it.
        val cell = height.toFloat() / letters.size
        for (i in letters.indices) {
            canvas.drawText(letters[i].toString(), width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Maps the touch height to a letter and clamps it, so dragging past either end
                // sticks to A or Z; e.g. height 520 and y 130 give 6.5, truncated to 6, letter G.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                val letter = letters[index].toString()
                hintView?.text = letter
                hintView?.visibility = VISIBLE
                // Scrolls to the first row of that letter; a letter with no rows leaves the list where it is
                val position = sourceDatas.indexOfFirst { it.suspensionTag == letter }
                if (position >= 0) layoutManager?.scrollToPositionWithOffset(position, 0)
            }
            else -> hintView?.visibility = GONE
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true
    }




    /**
     * 初始化字母列表
     */
    private fun initLetters() {
        for (i in 0..25) {
            letters.add(('A' + i))
        }
    }
}
