/*
 * Acts as a SmartRefreshLayout pull-down header whose tip text, arrow and spinner follow the
 * refresh state. Each constructor inflates layout_refresh_header into this view and installs a
 * ProgressDrawable in the loading ImageView. The refresh layout then drives it: onStateChanged
 * swaps the text and the arrow or spinner visibility, onStartAnimator starts the drawable, and
 * onFinish stops it and shows whether the load succeeded. Drag, movement, initialisation and
 * colour callbacks do nothing, so the header looks the same at every pull distance.
 */
package com.talletia.ztebigzee.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.talletia.ztebigzee.R

class IcenterRefreshHeaderView : RelativeLayout, RefreshHeader {
    /**
     * Created in every constructor and shared by onStartAnimator and onFinish.
     */
    private var progressDrawable: ProgressDrawable? = null
    constructor(context: Context?) : super(context){
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this@IcenterRefreshHeaderView)
        progressDrawable = ProgressDrawable()
        findViewById<ImageView>(R.id.mRefreshLoading).setImageDrawable(progressDrawable)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this@IcenterRefreshHeaderView)
        progressDrawable = ProgressDrawable()
        findViewById<ImageView>(R.id.mRefreshLoading).setImageDrawable(progressDrawable)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this@IcenterRefreshHeaderView)
        progressDrawable = ProgressDrawable()
        findViewById<ImageView>(R.id.mRefreshLoading).setImageDrawable(progressDrawable)
    }
    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move with the content as it is pulled.
        return SpinnerStyle.Translate
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progressDrawable?.stop()
        if (success) {
            findViewById<TextView>(R.id.mRefreshTip).setText(R.string.big_zee_data_load_done)
        } else {
            findViewById<TextView>(R.id.mRefreshTip).setText(R.string.big_zee_data_load_failure)
        }
        // Delay in milliseconds that the refresh layout keeps the finished text shown before
        // closing the header.
        return 500
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun getView(): View {
        return this
    }

    /**
     * Horizontal drag is turned off by isSupportHorizontalDrag, and this callback does nothing
     * either way.
     */
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        progressDrawable?.start()
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // At rest, or while pulling short of the threshold, the arrow is shown and turned back
            // to 0 degrees and the spinner is hidden.
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                findViewById<TextView>(R.id.mRefreshTip).setText(R.string.big_zee_pull_refresh)
                findViewById<ImageView>(R.id.mRefreshArrow).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.mRefreshLoading).visibility = View.GONE
                findViewById<ImageView>(R.id.mRefreshArrow).animate().rotation(0f)
            }
            // The arrow's rotation is not reset here, so it stays at 180 degrees until a None or
            // PullDownToRefresh state.
            RefreshState.Refreshing -> {
                findViewById<TextView>(R.id.mRefreshTip).setText(R.string.big_zee_load_data)
                findViewById<ImageView>(R.id.mRefreshLoading).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.mRefreshArrow).visibility = View.GONE
            }
            // The arrow animates to 180 degrees, and spinner visibility is left unchanged.
            RefreshState.ReleaseToRefresh -> {
                findViewById<TextView>(R.id.mRefreshTip).setText(R.string.big_zee_release_update)
                findViewById<ImageView>(R.id.mRefreshArrow).animate().rotation(180f)
            }
            else -> {
            }
        }
    }

    /**
     * Ignored, so the colours set in the layout file stay.
     */
    override fun setPrimaryColors(vararg colors: Int) {
    }
}
