/*
 * Runs a sequence of one-time guide steps on an Activity, each pointing at a target view.
 * bindGuide links the steps not yet seen into a chain, and show starts at the first of them.
 * showGuide skips any step whose target is gone, whose text is empty or whose id is already stored
 * as shown. A step that is shown waits for its target to be attached, measures the target's screen
 * rect, attaches the shared SpaceGuideView over the Activity content and hands it the step.
 * Pressing the overlay's button stores the current id as shown and moves to the next step or hides
 * the overlay.
 */
package cn.com.talletia.app.space.ui.view.guide

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.space.utils.SpaceLogger

/**
 * Instances are created only through init. The chain and currentGuide belong to each instance,
 * while the shown flags are shared through the stored ids.
 */
class SpaceGuideHelper private constructor(ctx:Activity){

    companion object{
        private const val TAG = "SpaceGuideHelper"
        fun init(ctx:Activity):SpaceGuideHelper{
            return SpaceGuideHelper(ctx)
        }
    }

    /**
     * Steps are kept in bind order, and each entry is linked to its neighbours through perGuide
     * and nextGuide.
     */
    private val guideInfoList = mutableListOf<SpaceGuideInfo>()
    private val guideView: SpaceGuideView

    @ColorInt
    private var backgroundColor = Color.WHITE
    /**
     * When true, the overlay is made non-clickable, so touches it does not handle fall through to
     * the views beneath it.
     */
    private var outClickable = false
    /**
     * Holds the step on screen or being resolved. It is null before show and after the last step
     * is dismissed by its button.
     */
    private var currentGuide:SpaceGuideInfo? = null

    init {
        guideInfoList.clear()
        guideView = SpaceGuideView(ctx)
        if (backgroundColor > 0){
            guideView.setBackgroundColor(backgroundColor)
        }
        guideView.isClickable = !outClickable
        guideView.setButtonClick(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Only a button press marks a step as shown. A step skipped for a gone target or
                // empty text stays unmarked and is offered again on a later show.
                currentGuide?.let {
                    setShowed(currentGuide!!)
                    if(currentGuide!!.nextGuide !=null){
                        currentGuide = currentGuide!!.nextGuide
                        showGuide(currentGuide!!)
                    }else{
                        guideView.visibility = View.GONE
                        currentGuide = null
                    }
                }
            }
        })
    }

    fun show(){
        SpaceLogger.logDebug(TAG, "show -> guideInfoList:$guideInfoList")
        // Calling show again mid-sequence resumes from currentGuide instead of restarting at the
        // first step.
        if(guideInfoList.isNotEmpty() && currentGuide == null){
            currentGuide = guideInfoList[0]
        }
        currentGuide?.let {
            showGuide(it)
        }
    }

    /**
     * id must be non-null, because hasShow reads storage with it. A step already stored as shown
     * is dropped here, so the chain holds only unseen steps. For example, binding ids a then b
     * makes a.nextGuide b and b.perGuide a.
     */
    fun bindGuide(view:View?,id:String?,guideDes:String?):SpaceGuideHelper{
        val spaceGuideInfo = SpaceGuideInfo()
        spaceGuideInfo.id = id
        spaceGuideInfo.guideDes = guideDes
        spaceGuideInfo.targetView = view
        if(!hasShow(spaceGuideInfo)){
            if(guideInfoList.isNotEmpty()){
                val previous = guideInfoList[guideInfoList.size - 1]
                spaceGuideInfo.perGuide = previous
                previous.nextGuide = spaceGuideInfo
            }
            guideInfoList.add(spaceGuideInfo)
        }
        return this
    }

    fun setClickableOutside(clickable:Boolean):SpaceGuideHelper{
        outClickable = clickable
        guideView.isClickable = !outClickable
        return this
    }

    fun setBackgroundColor(@ColorInt backgroundColor:Int):SpaceGuideHelper{
        this.backgroundColor = backgroundColor
        guideView.setBackgroundColor(backgroundColor)
        return this
    }

    fun setTopOffset(offset:Int):SpaceGuideHelper{
        guideView.setTopOffset(offset)
        return this
    }

    private fun showGuide(guideInfo:SpaceGuideInfo){
        // targetView and guideDes must be non-null here. A gone target, empty text or
        // already-shown guide is skipped by recursing into the next one. If it is the last,
        // the overlay is hidden and currentGuide stays on it.
        val targetGone = guideInfo.targetView!!.visibility == View.GONE
        val guideDescEmpty = guideInfo.guideDes!!.isEmpty()
        val hasShow = hasShow(guideInfo)
        if (targetGone || guideDescEmpty || hasShow) {
            SpaceLogger.logDebug(
                TAG,
                "showGuide targetGone = $targetGone; guideDescEmpty = $guideDescEmpty; guide is showed = $hasShow"
            )
            if (guideInfo.nextGuide != null) {
                // currentGuide follows the skip, so the next button press acts on the step that is
                // actually displayed.
                currentGuide = guideInfo.nextGuide
                currentGuide?.let {
                    showGuide(it)
                }
            } else {
                guideView.visibility = View.GONE
            }
            return
        }
        bindTargetView(guideInfo)
    }

    /**
     * A detached target has no valid size or screen position yet, so setup waits for the first
     * global layout. The listener removes itself, so setup runs once per call.
     */
    private fun bindTargetView(guideInfo: SpaceGuideInfo){
        guideInfo.targetView?.run targetView@{
            if (ViewCompat.isAttachedToWindow(this)) {
                setupView(guideInfo)
            } else {
                this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        this@targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        setupView(guideInfo)
                    }
                })
            }
        }
    }

    private fun setupView(guideInfo: SpaceGuideInfo) {
        // These are screen coordinates. For example, a 200x80 target at (40, 300) gives Rect(40,
        // 300, 240, 380). attachGuideView shifts the overlay so these values match its own
        // coordinates.
        val location = targetLocation(guideInfo.targetView!!)
        val rect = Rect(
            location[0],
            location[1],
            location[0] + guideInfo.targetView!!.width,
            location[1] + guideInfo.targetView!!.height
        )
        SpaceLogger.logDebug(
            TAG,
            "setUpView targetView is ${guideInfo.targetView}" + "targetRect is $rect"
        )
        guideInfo.targetRect = rect
        // The overlay is attached first and then given the step. Its showGuide stores this rect
        // and requests the layout that places the arrow and content from it.
        attachGuideView()
        guideView.showGuide(guideInfo)
    }

    private fun attachGuideView(){
        val isAttached = guideView.let { ViewCompat.isAttachedToWindow(it) }
        // The overlay is added once and reused for later steps.
        if (isAttached) {
            SpaceLogger.logDebug(TAG, "guideView is attached to window.")
            return
        }
        guideView.context.apply {
            if(this is Activity){
                val contentView =
                    (this.window.decorView.findViewById<FrameLayout>(android.R.id.content))
                val outLocation = IntArray(2)
                contentView.getLocationOnScreen(outLocation)
                val lastIndex = contentView.childCount - 1
                // Any SpaceGuideView left on top of the content, such as one from another helper,
                // is removed so only one overlay shows. With no children, getChildAt(-1) is null
                // and nothing is removed.
                if(contentView.getChildAt(lastIndex) is SpaceGuideView){
                    SpaceLogger.logDebug(TAG, "guideView removed.")
                    contentView.removeViewAt(lastIndex)
                }
                contentView.addView(
                    guideView, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                        .apply {
                            // A negative top margin equal to the content's screen Y puts the
                            // overlay's top at the screen top. For example, content at y=72 gives
                            // a margin of -72, so rects from getLocationOnScreen line up
                            // vertically with overlay coordinates.
                            setMargins(0, -outLocation[1], 0, 0)
                        })
                SpaceLogger.logDebug(TAG, "guideView attach to window.")
            }
        }

    }

    private fun targetLocation(targetView:View):IntArray{
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        return location
    }

    private fun hasShow(guideInfo: SpaceGuideInfo):Boolean{
        // A stored 1 under the step id in space.mmkv means the step was shown; a missing key reads
        // as 0.
        return MmkvUtils.getInt(key = guideInfo.id!!, defaultValue = 0, fileName = "space.mmkv") == 1
    }

    private fun setShowed(guideInfo: SpaceGuideInfo){
        MmkvUtils.put(key = guideInfo.id!!, value = 1,fileName = "space.mmkv")
    }
}
