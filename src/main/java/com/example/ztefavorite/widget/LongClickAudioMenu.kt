/*
 * Shows an audio long-press menu as a floating window that WindowManager adds above a tapped
 * anchor view. show() counts the visible items in the AutoLongAudioMenu, picks a window width from
 * that count and a height from menuMode, then sets x and y relative to the anchor. It then shows
 * the matching top or bottom arrow, offset to point at the anchor's centre. The menu closes on a
 * touch outside the window or on a tap of the speaker entry, which also posts a
 * FavoriteLongClickEvent on EventBus. Window parameters and inflated views are created only by the
 * one- and three-argument constructors, and show depends on both.
 */
package com.example.ztefavorite.widget

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.talletia.framework.base.AppContext
import com.example.ztefavorite.R
import com.example.ztefavorite.bean.event.FavoriteLongClickEvent
import com.example.ztefavorite.util.DensityUtils
import org.greenrobot.eventbus.EventBus

/**
 * @description:音频长按菜单
 */
class LongClickAudioMenu : FrameLayout {

    /** 菜单父布局 */
    private var rootView: View? = null


    /** 扬声器切换布局 */
    private var turnSpeakerMenu: RelativeLayout? = null

    private var turnSpeakerText: TextView? = null

    /** 自动布局 */
    private var autoLongMenu: AutoLongAudioMenu? = null

    /** 背景布局 */
    private var menuLayout: RelativeLayout? = null

    /** 听筒与扬声图标  */
    private var handsetIcon: ImageView? = null

    /** 箭头 */
    private var sharkBottomIcon: ImageView? = null
    private var sharkTopIcon: ImageView? = null


    /** 菜单模式 */
    private var menuMode = 1

    /** 是否正在展示中 */
    private var isShowing = false

    private val modeOne = 1
    private val modeTwo = 2
    private val modeThree = 3

    /** 最多5个元素, 超过后纵向扩展 */
    private val maxVisibleItems = 5

    /**  横向排布布局高度一 */
    private val tallHeightOne = 142

    /**  横向排布布局高度二 */
    private val tallHeightTwo = 160

    /**  横向排布布局高度三 */
    private val tallHeightThree = 167

    /**  纵向排布布局高度一 */
    private val shortHeightOne = 87

    /**  纵向排布布局高度二 */
    private val shortHeightTwo = 100

    /**  窗口底部的`y`轴坐标, 越界时上移 */
    private var bottomBoundary = 0

    /**  防状态栏遮罩 */
    private val minTop = DensityUtils.dpToPx(74f)

    private var context: Context?

    constructor(context: Context?) : super(context) {
        this.context = context
        // The window parameters must exist before the root view is added and before show runs,
        // because show writes straight into windowParams.
        initWindowParams()
        rootView = createRootView()
        this.addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // 使用 OnTouchListener 监听触摸事件，点击菜单栏外面来隐藏菜单
        this.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                // ACTION_OUTSIDE arrives only because FLAG_WATCH_OUTSIDE_TOUCH is set. Returning
                // false leaves the event unconsumed.
                removeFromWindow()
            }
            false
        }
    }

    /**
     * Only stores the context: no window parameters and no inflated views are set up here.
     */
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        this.context = context
    }

    constructor(
        context: Context?,
        attributeSet: AttributeSet?,
        defStyle: Int
    ) : super(context, attributeSet, 0) {
        this.context = context
        initWindowParams()
        rootView = createRootView()
        this.addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // 使用 OnTouchListener 监听触摸事件，点击菜单栏外面来隐藏菜单
        this.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                removeFromWindow()
            }
            false
        }
    }

    /**
     * 用到的通用属性
     */
    private var windowManager: WindowManager? = null
    private var windowParams: WindowManager.LayoutParams? = null

    /** 窗口参数 */
    private fun initWindowParams() {
        this.windowManager = getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Set the params of window
        this.windowParams = WindowManager.LayoutParams()
        // NOT_FOCUSABLE keeps input focus on the window below. NOT_TOUCH_MODAL lets touches
        // outside the menu reach the windows behind it. WATCH_OUTSIDE_TOUCH reports those touches
        // as ACTION_OUTSIDE.
        this.windowParams!!.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        this.windowParams!!.format = PixelFormat.TRANSLUCENT
        this.windowParams!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        this.windowParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With TOP and LEFT gravity, the x and y set in show are pixel offsets from the screen's
        // top-left corner.
        windowParams!!.gravity = Gravity.TOP or Gravity.LEFT

    }

    private fun createRootView(): View {
        // The layout is inflated without attaching, because the constructor adds it itself with
        // MATCH_PARENT layout params.
        val view = LayoutInflater.from(getContext()).inflate(
            R.layout.layout_long_click_audio_menu,
            this,
            false
        )

        view.visibility = View.VISIBLE


        this.menuLayout = view.findViewById(R.id.rl_menus)
        this.autoLongMenu = view.findViewById(R.id.auto_view_layout)
        this.turnSpeakerMenu = view.findViewById(R.id.ll_menu_turn_speaker)
        this.turnSpeakerText = view.findViewById(R.id.tv_menu_turn_speaker)
        this.handsetIcon = view.findViewById(R.id.iv_hand_set)
        this.sharkBottomIcon = view.findViewById(R.id.iv_shark_bottom)
        this.sharkTopIcon = view.findViewById(R.id.iv_shark_top)
        return view
    }

    /**
     * 扬声器切换点击事件
     */
    private fun bindTurnSpeakerClick() {
        // The listener is set again on every show. It closes the menu first, then posts the event
        // for subscribers on the default EventBus to handle.
        turnSpeakerMenu!!.setOnClickListener {
            // 关闭菜单
            removeFromWindow()
            // 发送事件
            val event = FavoriteLongClickEvent()
            EventBus.getDefault().post(event)

        }
    }

    /**
     * 从窗口中移除
     */
    private fun removeFromWindow() {
        isShowing = false
        // The view is removed only while it has a parent, so a repeat call, or a call before any
        // show, just clears isShowing.
        if (this.parent != null) {
            windowManager!!.removeView(this)
        }
    }

    fun setBottomSide(bottomRange: Int) {
        bottomBoundary = bottomRange
    }

    /**
     * 设置当前菜单的功能, 即是否显示扬声器切换按钮
     * @param hideTranslate 如果为true隐藏扬声器切换按钮
     */
    private fun setMenuCapability(hideTranslate: Boolean) {
        // When the speaker entry is shown, menuMode goes up by one in both branches. The icon and
        // text follow DensityUtils.isSpeakerOff, offering to turn the speaker off when it is on
        // and on when it is off.
        if (!hideTranslate) {
            //显示扬声器切换菜单
            turnSpeakerMenu!!.visibility = View.VISIBLE
            if (!DensityUtils.isSpeakerOff()) {
                menuMode++
                handsetIcon!!.setImageResource(R.mipmap.icon_menu_handset_play)
                turnSpeakerText?.text = AppContext.getString(R.string.turn_off_speaker)
            } else {
                menuMode++
                handsetIcon!!.setImageResource(R.mipmap.icon_menu_speaker_play)
                turnSpeakerText?.text = AppContext.getString(R.string.turn_on_speaker)
            }
        } else {
            //隐藏扬声器切换菜单
            turnSpeakerMenu!!.visibility = View.GONE
        }
    }

    /**
     * Counts only children that are VISIBLE. GONE and INVISIBLE items add nothing to the window
     * width.
     */
    private fun getMenuCount(): Int {
        var menuCount = 0
        for (i in 0 until autoLongMenu!!.childCount) {
            val child: View = autoLongMenu!!.getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                menuCount++
            }
        }
        return menuCount
    }

    /**
     * 显示菜单入口
     * @param clickView 被锚定的view
     */
    fun show(clickView: View) {
        // Resetting here keeps the increment in setMenuCapability from piling up across repeated
        // shows.
        menuMode = modeOne
        // This value is passed as hideTranslate, so false means the speaker entry is shown and
        // menuMode becomes modeTwo.
        val showTranslate: Boolean = false
        this.setMenuCapability(showTranslate)
        bindTurnSpeakerClick()



        val menuCount = getMenuCount()
        val menuLayoutParams = menuLayout!!.layoutParams
        // With three visible items the window is 3 × 70dp + 20dp = 230dp wide. In modeTwo it is
        // 100dp high, and the menu background is 84dp high, leaving 16dp of the window outside it.
        if (menuCount <= maxVisibleItems) {
            // 自适应排版生效

            this.windowParams!!.width = DensityUtils.dpToPx(70f) * menuCount + DensityUtils.dpToPx(20f)

            if (menuMode == modeOne) {
                this.windowParams!!.height = DensityUtils.dpToPx(shortHeightOne.toFloat())
                menuLayoutParams.height = DensityUtils.dpToPx(shortHeightOne.toFloat() - 16)
            } else if (menuMode == modeTwo || menuMode == modeThree) {
                this.windowParams!!.height = DensityUtils.dpToPx(shortHeightTwo.toFloat())
                menuLayoutParams.height = DensityUtils.dpToPx(shortHeightTwo.toFloat() - 16)
            }

        } else {
            // 最多5个元素, 超过后纵向扩展
            this.windowParams!!.width = DensityUtils.dpToPx(70f) * maxVisibleItems + DensityUtils.dpToPx(20f)

            // With more than five items the rows wrap in AutoLongAudioMenu, so the taller heights
            // are used and the width stays at five items.
            if (menuMode == modeOne) {
                this.windowParams!!.height = DensityUtils.dpToPx(tallHeightOne.toFloat())
                menuLayoutParams.height = DensityUtils.dpToPx(tallHeightOne - 16.toFloat())
            } else if (menuMode == modeTwo) {
                this.windowParams!!.height = DensityUtils.dpToPx(tallHeightTwo.toFloat())
                menuLayoutParams.height = DensityUtils.dpToPx(tallHeightTwo.toFloat() - 16)
            } else if (menuMode == modeThree) {
                this.windowParams!!.height = DensityUtils.dpToPx(tallHeightThree.toFloat())
                menuLayoutParams.height = DensityUtils.dpToPx(tallHeightThree.toFloat() - 16)

            }

        }

        this.menuLayout!!.layoutParams = menuLayoutParams
        this.menuLayout!!.visibility = VISIBLE

        val anchorViewWidth = clickView.width
        val anchorViewHeight = clickView.height
        val anchorViewLocation = IntArray(2)
        clickView.getLocationOnScreen(anchorViewLocation)
        val arrowWidthOffset = DensityUtils.dpToPx(8F)
        // 屏幕左侧边距
        var screenWidthSpace = (DensityUtils.screenWidth() - windowParams!!.width) / 2
        // 锚定view的中心即为箭头的中心
        val arrowPos = anchorViewLocation[0] + anchorViewWidth / 2 - arrowWidthOffset

        // The window stays centred on screen unless the arrow would fall within 26dp of its right
        // edge or 10dp of its left edge. Then it is centred on the anchor, or held 20dp from the
        // screen edge it would otherwise cross.
        if (arrowPos >= windowParams!!.width + screenWidthSpace - DensityUtils.dpToPx(26f)
            || arrowPos <= DensityUtils.dpToPx(10F) + screenWidthSpace // 向屏幕左侧延伸
        ) {

            // Example at 3px per dp on a 1080px screen with a 690px window: the centred offset is
            // 195. An anchor at x=60 that is 120px wide gives arrowPos 96, which is under the left
            // limit of 225. Its centred left edge would be 120 − 345 = −225, under 60, so the
            // window is placed 60px from the left edge.
            if (arrowPos + arrowWidthOffset - windowParams!!.width/2 < DensityUtils.dpToPx(20F)) {
                // 超越左侧20dp, 菜单距屏幕左侧20dp
                screenWidthSpace = DensityUtils.dpToPx(20F)

            } else if (arrowPos + arrowWidthOffset + windowParams!!.width / 2 > DensityUtils.screenWidth() - DensityUtils.dpToPx(20F)) {
                // 超越右侧20dp的值, 菜单距屏幕右侧20dp
                screenWidthSpace = DensityUtils.screenWidth() - windowParams!!.width - DensityUtils.dpToPx(20F)

            } else {
                // 尾巴居中
                screenWidthSpace = arrowPos + arrowWidthOffset - windowParams!!.width / 2
            }

        }
        windowParams!!.x = screenWidthSpace
        // By default the window sits fully above the anchor, with a 15dp gap between them.
        windowParams!!.y = anchorViewLocation[1] - DensityUtils.dpToPx(15F) - windowParams!!.height
        if (windowParams!!.y < minTop) {
            // If that would go above minTop, the window is placed instead to overlap the anchor's
            // bottom by 32dp, with the arrow on top.
            windowParams!!.y = anchorViewLocation[1] + anchorViewHeight - DensityUtils.dpToPx(32F)
            if (windowParams!!.y + windowParams!!.height > this.bottomBoundary) {
                // If it would then cross bottomBoundary, the window is centred vertically between
                // minTop and bottomBoundary, and the bottom arrow is used.
                windowParams!!.y =
                    minTop + (this.bottomBoundary - minTop - windowParams!!.height) / 2
                val bottomParams = sharkBottomIcon!!.layoutParams as RelativeLayout.LayoutParams
                // The arrow margin is measured from the window's left edge, so it is arrowPos
                // minus the chosen x offset (36px in the example above).
                bottomParams.setMargins(arrowPos - screenWidthSpace, 0, 0, 0)
                sharkBottomIcon!!.layoutParams = bottomParams
                sharkBottomIcon!!.visibility = View.VISIBLE
                sharkTopIcon!!.visibility = View.GONE
            } else {
                // 箭头在上方
                val topParams = sharkTopIcon!!.layoutParams as RelativeLayout.LayoutParams
                topParams.setMargins(arrowPos - screenWidthSpace, 0, 0, 0)
                sharkBottomIcon!!.visibility = View.GONE
                sharkTopIcon!!.visibility = View.VISIBLE
                sharkTopIcon!!.layoutParams = topParams
            }
        } else {
            // 箭头在下方
            val bottomParams = sharkBottomIcon!!.layoutParams as RelativeLayout.LayoutParams
            bottomParams.setMargins(arrowPos - screenWidthSpace, 0, 0, 0)
            sharkBottomIcon!!.layoutParams = bottomParams
            sharkBottomIcon!!.visibility = View.VISIBLE
            sharkTopIcon!!.visibility = View.GONE
        }


        // The window is added the first time it is shown. After that, while still attached, only
        // its position and size are updated.
        if (this.parent == null) {
            windowManager!!.addView(this, windowParams)
        } else {
            windowManager!!.updateViewLayout(this, windowParams)
        }
        isShowing = true

    }


}
