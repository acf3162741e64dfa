/*
 * A pull-to-refresh header for SmartRefreshLayout. It inflates its layout into itself and spins
 * the circle image while a refresh runs. The refresh layout calls onStartAnimator to start the
 * endless rotation and onFinish to cancel it. The drag, move, state and colour callbacks are left
 * empty, so the header shows no progress while it is being pulled. Child lookups go through
 * findCachedView, which keeps the views it finds in a lazily created map.
 */
package com.talletia.ztetoutiao.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.talletia.ztetoutiao.R

import java.util.HashMap

class TopNewsRefreshHeader : RelativeLayout, RefreshHeader{
    /**
     * Set up in every constructor. It stays null only if the animator cannot be built.
     */
    private var rotateAnimator: ObjectAnimator? = null

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_view,this)
        // The keyframes 0 to 360 degrees over 1000 ms, with infinite RESTART, make one full turn
        // per second, jumping back to 0 each cycle.
        rotateAnimator  = ObjectAnimator.ofFloat(findCachedView(R.id.mCircleImage) as ImageView?,"rotation",0.0f,90.0f,180.0f,270.0f,360.0f)
            .also {
                it.repeatMode = ObjectAnimator.RESTART
                it.repeatCount = ObjectAnimator.INFINITE
                it.duration = 1000
            }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_view,this)
        rotateAnimator  = ObjectAnimator.ofFloat(findCachedView(R.id.mCircleImage) as ImageView?,"rotation",0.0f,90.0f,180.0f,270.0f,360.0f)
            .also {
                it.repeatMode = ObjectAnimator.RESTART
                it.repeatCount = ObjectAnimator.INFINITE
                it.duration = 1000
            }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_view,this)
        rotateAnimator  = ObjectAnimator.ofFloat(findCachedView(R.id.mCircleImage) as ImageView?,"rotation",0.0f,90.0f,180.0f,270.0f,360.0f)
            .also {
                it.repeatMode = ObjectAnimator.RESTART
                it.repeatCount = ObjectAnimator.INFINITE
                it.duration = 1000
            }
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move along with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate
    }

    /**
     * Cancelling stops the rotation at its current angle. The returned 500 is the time in
     * milliseconds the layout is told the finish takes before it closes the header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        rotateAnimator?.cancel()
        return 500
    }

    override fun getView(): View {
         return this
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // Called each time a refresh begins. start() restarts the rotation from 0 degrees.
        rotateAnimator?.start()
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    /**
     * Created on the first lookup, not in the constructor.
     */
    private var viewCache: HashMap<Int, View>? = null
    fun findCachedView(id: Int): View?{
        if(viewCache == null){
            viewCache = HashMap()
        }
        // getOrPut treats a stored null as absent, so an id that is not found is searched for
        // again on every call, while found views are returned from the map.
        return viewCache?.getOrPut(id){
            findViewById<View>(id)
        }
    }
}
