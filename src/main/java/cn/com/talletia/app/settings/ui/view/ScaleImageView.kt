/*
 * Shows a drawable through one working matrix, scaleMatrix, which one-finger drags pan, two-finger
 * pinches scale and double taps animate between the fitted base scale and MAX_SCALE.
 * onGlobalLayout fits and centres the image once the view has a size and a drawable, and it sets
 * baseScale. onTouch passes each event to the gesture detector first and otherwise drags or
 * pinches. After each pan or zoom the code pulls the image back against the view borders, then
 * assigns scaleMatrix to imageMatrix so it is drawn. The scale property reads scaleMatrix
 * directly, so pinch limits and animation targets compare against the same matrix.
 */
package cn.com.talletia.app.settings.ui.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

/**
 * 可缩放的图片View，支持手势.
 *
 * @property touchMode Int           触摸模式
 * @property animating Boolean       是否正在缩放动画中
 * @property lastCenterX Float        最后中间x坐标
 * @property lastCenterY Float        最后中间Y坐标
 * @property lastPointerCount Int     上次的手指数
 * @property clickListener OnTapListener? 点击事件监听器
 * @property baseScale Float        基础缩放比例
 * @property needsInitialFit Boolean    初始适应Matrix
 * @property gestureDetector GestureDetector    手势检测器
 * @property matrixValues FloatArray       矩阵数值
 * @property scaleMatrix Matrix           Matrix矩阵
 * @property startPoint PointF       开始点
 * @property endPoint PointF         结束点
 * @property lastSpacing Float        最后间距
 *
 * @param context Context
 * @param attrs AttributeSet?
 * @constructor
 */
class ScaleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs), View.OnTouchListener,
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 触摸模式，1单指点击，2多指点击
     */
    private var touchMode: Int = 0

    /**
     * 是否正在动画中
     */
    private var animating: Boolean = false
    /**
     * Average position of all pointers at the last handled event. It is reset whenever the pointer
     * count changes, so adding or lifting a finger does not make the drag jump.
     */
    private var lastCenterX: Float = 0f
    private var lastCenterY: Float = 0f

    /**
     * 上次点击的手指数
     */
    private var lastPointerCount: Int = 0
    /**
     * Called from onSingleTapConfirmed, so it fires only after the detector has ruled out a double
     * tap.
     */
    private var clickListener: OnTapListener? = null
    /**
     * Fit scale computed in onGlobalLayout. It is the lower bound for pinch zoom and the target
     * when a double tap zooms out, and it stays 1 until that fit runs.
     */
    private var baseScale: Float = 1f

    /**
     * 是否需要初始化适应，主要是onGlobalLayout之后
     */
    private var needsInitialFit: Boolean = true
    /**
     * Reused buffer for getValues, so reading scale does not allocate.
     */
    private val matrixValues: FloatArray = FloatArray(9)
    /**
     * Working matrix that every gesture edits; imageMatrix is assigned from it after each change.
     */
    private val scaleMatrix: Matrix = Matrix()
    /**
     * Receives every touch event before the drag and pinch code in onTouch.
     */
    private val gestureDetector: GestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // A double tap during a running animation is consumed and ignored; ZoomAnimation's
                // last frame clears the flag.
                if (animating) {
                    return true
                }
                val focusX = e.x
                val focusY = e.y
                // Below MAX_SCALE it zooms in to MAX_SCALE around the tap point, otherwise back
                // out to baseScale; e.g. at baseScale 0.5 a double tap animates to 4.
                if (scale < MAX_SCALE) {
                    postDelayed(
                        ZoomAnimation(
                            MAX_SCALE, focusX,
                            focusY
                        ), 2
                    )
                } else {
                    postDelayed(
                        ZoomAnimation(
                            baseScale, focusX,
                            focusY
                        ), 2
                    )
                }
                // The runnable runs later on the UI thread, so the flag is already set before its
                // first frame.
                animating = true
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                clickListener?.onTap()
                return super.onSingleTapConfirmed(e)
            }

            // A long press does nothing.
            override fun onLongPress(e: MotionEvent) {

            }
        })

    init {
        // MATRIX makes the view draw with imageMatrix, which all positioning here relies on.
        scaleType = ImageView.ScaleType.MATRIX

        // 触摸事件监听器
        setOnTouchListener(this)
    }

    /**
     * Only MSCALE_X is read; every postScale call here uses equal x and y factors, so this value
     * stands for both axes.
     */
    val scale: Float
        get() {
            scaleMatrix.getValues(matrixValues)
            return matrixValues[Matrix.MSCALE_X]
        }

    /**
     * Per axis: if the image is at least as large as the view, it closes a gap at either edge; if
     * smaller, it centres the image. With a view 1000 wide and an image spanning 100..700, deltaX
     * = 500 - 700 + 300 = 100, giving 200..800.
     */
    private fun centerImage() {
        val rect = matrixRectF
        val viewWidth = width
        val viewHeight = height

        var deltaX = 0f
        var deltaY = 0f
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left
            }
            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right
            }
        }

        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top
            }
            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom
            }
        }

        if (rect.width() < viewWidth) {
            deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width()
        }
        if (rect.height() < viewHeight) {
            deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height()
        }
        scaleMatrix.postTranslate(deltaX, deltaY)
    }

    /**
     * 获取matrix下的区域
     */
    private val matrixRectF: RectF
        get() {
            // Maps the drawable's intrinsic bounds through scaleMatrix to get its on-screen
            // rectangle; with no drawable it returns an all-zero rect.
            val matrix = scaleMatrix
            val rect = RectF()
            val d = drawable
            if (d != null) {
                // Kotlin's indexed-set form of RectF.set(left, top, right, bottom).
                rect[0f, 0f, d.intrinsicWidth.toFloat()] = d.intrinsicHeight.toFloat()
                matrix.mapRect(rect)
            }
            return rect
        }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Let the gesture detector handle double tap and single tap gestures
        if (gestureDetector.onTouchEvent(event)) {
            return true
        }

        val rect = matrixRectF
        // Only when the image overflows an axis: the parent may intercept only once the image's
        // left edge sits at 0 or its right edge at the view width.
        if (rect.width() > width || rect.height() > height) {
            // disable parent interception if not reach border
            if (rect.right != width.toFloat() && rect.left != 0f) {
                parent.requestDisallowInterceptTouchEvent(true)
            } else {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        var dx: Float
        var dy: Float
        var x: Float
        var y: Float

        // Centroid of all pointers; fingers at (100,200) and (300,400) give (200,300).
        val pointerCount = event.pointerCount
        x = 0f
        y = 0f
        for (i in 0 until pointerCount) {
            x += event.getX(i)
            y += event.getY(i)
        }
        x /= pointerCount.toFloat()
        y /= pointerCount.toFloat()

        if (pointerCount != lastPointerCount) {
            lastCenterX = x
            lastCenterY = y
            lastPointerCount = pointerCount
        }

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> touchMode = 1
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only pointers 0 and 1 drive a pinch; a third or later pointer going down is
                // consumed without effect.
                if (event.actionIndex > 1) {
                    return true
                }

                // PointF.set(x, y) via indexing; the spacing between the first two pointers
                // becomes the baseline for pinch ratios.
                startPoint[event.getX(0)] = event.getY(0)
                endPoint[event.getX(1)] = event.getY(1)
                lastSpacing = distance(startPoint, endPoint)
                // A spacing of 10 px or less does not start a pinch, so touchMode stays as it was.
                if (lastSpacing > 10f) {
                    touchMode = 2
                }
            }
            MotionEvent.ACTION_MOVE -> if (touchMode == 1) {
                dx = x - lastCenterX
                dy = y - lastCenterY

                if (drawable != null) {

                    // no movement along an axis where the image is smaller than the view
                    allowHorizontal = true
                    allowVertical = allowHorizontal
                    // clampToEdges also reads these flags, so an axis where the image is smaller
                    // than the view is neither moved nor clamped. rect was measured before this
                    // move, but a translation does not change its size.
                    if (rect.width() < width) {
                        allowHorizontal = false
                        dx = 0f
                    }
                    if (rect.height() < height) {
                        allowVertical = false
                        dy = 0f
                    }

                    // The translation is applied first, and clampToEdges then pulls back any
                    // overshoot so no edge is dragged inward past the view border.
                    scaleMatrix.postTranslate(dx, dy)
                    clampToEdges()
                    imageMatrix = scaleMatrix
                }
                lastCenterX = x
                lastCenterY = y
            } else if (touchMode == 2) {
                // POINTER_UP is not handled, so after one finger lifts touchMode stays 2 and moves
                // do nothing until ACTION_UP.
                if (pointerCount <= 1) {
                    return true
                }

                val newSpacing = distance(
                    event.getX(0), event.getY(0),
                    event.getX(1), event.getY(1)
                )
                if (newSpacing > 10f) {
                    val scale = scale
                    // 缩放因子
                    var scaleFactor = newSpacing / lastSpacing
                    Log.e(LOG_TAG, "scaleFactor:$scaleFactor")
                    // Updated before the drawable check, so the next ratio is relative to this
                    // event.
                    lastSpacing = newSpacing

                    if (drawable == null) {
                        return true
                    }
                    // Scales about the centroid of all pointers.
                    multiScale(scale, scaleFactor, event, x, y)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Zero forces the next event to take its centroid as the new reference.
                lastPointerCount = 0
                touchMode = 0
            }
        }

        ViewCompat.postInvalidateOnAnimation(this)

        return true
    }

    /**
     * Returns without change when zooming in at or above MAX_SCALE or out at or below baseScale.
     * Otherwise it caps the factor so the result stays within [baseScale, MAX_SCALE]: scale 3.5
     * with factor 1.25 would give 4.375, so the factor becomes 4 / 3.5 ≈ 1.143.
     */
    private fun multiScale(
        scale: Float, scaleFactor: Float, event: MotionEvent, x: Float, y: Float
    ) {
        if (!((scale < MAX_SCALE && scaleFactor > 1)
                    || (scale > this.baseScale && scaleFactor < 1))
        ) {
            return
        }
        var scaleFactorTemp = scaleFactor
        if (scaleFactorTemp * scale < baseScale) {
            scaleFactorTemp = baseScale / scale
        }
        if (scaleFactorTemp * scale > MAX_SCALE) {
            scaleFactorTemp = MAX_SCALE / scale
        }
        scaleMatrix.postScale(scaleFactorTemp, scaleFactorTemp, x, y)
        centerImage()
        imageMatrix = scaleMatrix
    }


    /**
     * 当附加到窗口时注册全局Layout监听
     */
    override fun onAttachedToWindow() {
        // The listener is added here and removed in onDetachedFromWindow, so callbacks only arrive
        // while the view is attached.
        super.onAttachedToWindow()

        // Setup ViewTreeObserver for onGlobalLayout
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * 全局Layout变动监听，主要是做初始化适应屏幕处理
     */
    override fun onGlobalLayout() {
        // Layout callbacks keep coming, but the fit runs once. Because a missing drawable returns
        // before the flag is cleared, the fit happens on the first layout that has a drawable.
        if (!needsInitialFit) {
            return
        }

        val d = drawable ?: return
        val vwidth = width
        val vheight = height

        val dwidth = d.intrinsicWidth
        val dheight = d.intrinsicHeight
        // Never enlarges a small image; it shrinks along the overflowing axis, or by the smaller
        // ratio if both overflow. A view of 1080x1920 with a drawable of 2160x1080 overflows only
        // in width, so 1080 / 2160 = 0.5.
        baseScale = 1.0f

        if (dwidth > vwidth && dheight <= vheight) {
            baseScale = 1.0f * vwidth / dwidth
        }
        if (dheight > vheight && dwidth <= vwidth) {
            baseScale = 1.0f * vheight / dheight
        }
        if (dwidth > vwidth && dheight > vheight) {
            //横宽图片,按照数值小的算
            baseScale = (1.0f * vwidth / dwidth).coerceAtMost(1.0f * vheight / dheight)
        }

        // First centres the drawable at natural size, then scales about the view centre, which
        // keeps it centred.
        scaleMatrix.postTranslate((vwidth - dwidth) / 2f, (vheight - dheight) / 2f)
        scaleMatrix.postScale(baseScale,baseScale, (width / 2).toFloat(), (height / 2).toFloat())

        imageMatrix = scaleMatrix
        needsInitialFit = false
    }

    /**
     * Written only by the drag branch of onTouch and read by clampToEdges.
     */
    private var allowVertical: Boolean = true
    private var allowHorizontal: Boolean = true

    /**
     * Limit the movement to the edges of the drawable.
     */
    private fun clampToEdges() {
        val rect = matrixRectF
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        var deltaX = 0f
        var deltaY = 0f
        if (rect.top > 0 && allowVertical) {
            deltaY = -rect.top
        }

        if (rect.bottom < viewHeight && allowVertical) {
            deltaY = viewHeight - rect.bottom
        }

        if (rect.left > 0 && allowHorizontal) {
            deltaX = -rect.left
        }

        if (rect.right < viewWidth && allowHorizontal) {
            deltaX = viewWidth - rect.right
        }

        scaleMatrix.postTranslate(deltaX, deltaY)
    }

    /**
     * Euclidean distance; (0,0) to (3,4) gives 5.
     */
    private fun distance(
        x0: Float, y0: Float, x1: Float,
        y1: Float
    ): Float {
        val x = x0 - x1
        val y = (y0 - y1).toDouble()
        return Math.sqrt(x * x + y * y).toFloat()
    }

    /**
     * 距离
     */
    private fun distance(one: PointF, two: PointF): Float {
        return distance(one.x, one.y, two.x, two.y)
    }

    /**
     * Hold the first two pointer positions when a pinch begins; lastSpacing is replaced by their
     * distance then and on each pinch move.
     */
    private val startPoint: PointF = PointF()
    private val endPoint: PointF = PointF()
    private var lastSpacing: Float = 1f

    /**
     * Overload taking OnTapListener, fired on confirmed single taps; it does not replace View's
     * click listener.
     */
    fun setOnClickListener(listener: OnTapListener?) {
        clickListener = listener
    }

    /**
     * 缩放动画
     *
     * @property scaleStep Float
     * @property mTargetScale Float
     * @property mFocusX Float
     * @property mFocusY Float
     *
     * @constructor
     */
    private inner class ZoomAnimation(
        private val mTargetScale: Float, private val mFocusX: Float,
        private val mFocusY: Float
    ) : Runnable {
        /**
         * Chosen once at construction: 1.2 per frame toward a larger target, else 0.8.
         */
        private val scaleStep: Float

        init {
            scaleStep = if (scale < mTargetScale) LARGE_SCALE_STEP else SMALL_SCALE_STEP
        }

        /**
         * Each frame scales by scaleStep about the focus, re-centres and reposts itself every
         * ANIMATION_INTERVAL ms until it passes the target. The final frame multiplies by target /
         * current to land exactly. From 1.0 to 4, eight frames reach about 4.30, then 4 / 4.30 ≈
         * 0.93.
         */
        override fun run() {
            scaleMatrix.postScale(scaleStep, scaleStep, mFocusX, mFocusY)
            centerImage()
            imageMatrix = scaleMatrix

            val curScale = scale
            if ((scaleStep > 1.0f && curScale < mTargetScale)
                || (scaleStep < 1.0f && mTargetScale < curScale)
            ) {
                postDelayed(this, ANIMATION_INTERVAL)
            } else {
                val delta = mTargetScale / curScale
                scaleMatrix.postScale(delta, delta, mFocusX, mFocusY)
                centerImage()
                imageMatrix = scaleMatrix
                // Clears the flag that onDoubleTap checks.
                animating = false
            }
        }
    }


    /**
     * 伴生对象
     */
    companion object {

        /**
         * Milliseconds between animation frames.
         */
        private const val ANIMATION_INTERVAL: Long = 2
        private const val LARGE_SCALE_STEP = 1.2f
        private const val SMALL_SCALE_STEP = 0.8f
        /**
         * Upper bound for pinch zoom and the double-tap zoom-in target.
         */
        private const val MAX_SCALE = 4f
        private const val LOG_TAG = "ScaleImageView"
    }

    /**
     * Single-tap callback registered through setOnClickListener.
     */
    interface OnTapListener {
        fun onTap()
    }

}
