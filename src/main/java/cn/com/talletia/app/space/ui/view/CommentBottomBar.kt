/*
 * A bottom bar that offers a comment entry, a comment count and a praise toggle, built by
 * inflating a layout into itself when constructed. Styled attributes are read first and decide
 * whether the praise or comment section is hidden. After that the child views are looked up, click
 * listeners are attached and the layout is added. onClick routes taps by view id: the two comment
 * areas forward to optional listeners, while the praise area flips the image's activated state,
 * adjusts a locally kept count, refreshes the label and reports the new state. Callers should seed
 * the count with setPraiseNum and the state with setPraised so that the first toggle starts from
 * the right values.
 */
package cn.com.talletia.app.space.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.talletia.app.space.R

/**
 * 说明：底部评论栏控件
 * 类名　CommentBottomBar
 *
 */
class CommentBottomBar @JvmOverloads constructor
(private val mContext: Context ,
 attrs: AttributeSet? = null ,
 defStyleAttr: Int = 0) : RelativeLayout(mContext , attrs , defStyleAttr), View.OnClickListener {
    private var mRoot: RelativeLayout? = null
    private var mCommentBtn: LinearLayout? = null

    private var mPraiseLayout: RelativeLayout? = null
    private var mPraiseImage: ImageView? = null
    private var mPraiseNum: TextView? = null

    private var mCommentLayout: RelativeLayout? = null
    private var mCommentNum: TextView? = null
    private lateinit var view: View
    // Holds the raw count while the label may show "99+". Clicks adjust this field and never parse
    // the label text.
    private var praiseCount:Int = 0

    private var hidePraise:Boolean = false
    private var hideComment:Boolean = false

    // Attributes must be read before this.init() so that initViews already sees hidePraise and
    // hideComment. Both default to false when the attribute is absent.
    init {
        val array = context.obtainStyledAttributes(attrs , R.styleable.CommentBottomBar)
        hidePraise = array.getBoolean(R.styleable.CommentBottomBar_hidePraise , hidePraise)
        hideComment = array.getBoolean(R.styleable.CommentBottomBar_hideComment , hideComment)
        array.recycle()
        this.init()
    }

    private fun init() {
        // Inflating with a null parent means the root's XML layout params are not applied; the
        // view is added as a child afterwards.
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_comment_bottom_bar , null)
        this.initViews(view)
        this.initListener()
        //把该控件作为一个完整的组件，可以直接引用，而不需要在布局xml中列出控件的名称
        this.addView(view)
    }

    private fun initViews(view: View) {
        mRoot = view.findViewById<View>(R.id.root) as RelativeLayout?
        mCommentBtn = view.findViewById<View>(R.id.bottom_comment) as LinearLayout?
        mPraiseLayout = view.findViewById<View>(R.id.praise_layout) as RelativeLayout?
        mPraiseImage = view.findViewById<View>(R.id.praise_image) as ImageView?
        mPraiseNum = view.findViewById<View>(R.id.praise_num) as TextView?
        mCommentLayout = view.findViewById<View>(R.id.comment_layout) as RelativeLayout?
        mCommentNum = view.findViewById<View>(R.id.comment_num) as TextView?
        if (hidePraise){
            // The `!!` requires the layout to contain praise_layout whenever hidePraise is set;
            // the same holds for comment_layout below.
            mPraiseLayout!!.visibility = View.GONE
        }
        if (hideComment){
            mCommentLayout!!.visibility = View.GONE
        }
    }


    private fun initListener() {
        // Passing null still makes the root clickable in Android, so taps on empty parts of the
        // bar are consumed instead of reaching views underneath.
        mRoot?.setOnClickListener(null)
        mCommentBtn?.setOnClickListener(this@CommentBottomBar)
        mCommentLayout?.setOnClickListener(this@CommentBottomBar)
        mPraiseLayout?.setOnClickListener(this@CommentBottomBar)

    }

    // For example, 150 shows "99+", 42 shows "42", and 0 or any negative number sets "0" and hides
    // the label.
    fun setPraiseNum(num: Int) {
        praiseCount = num
        if (num > 0) {
            mPraiseNum?.visibility = View.VISIBLE
            if (num > 99) {
                mPraiseNum!!.text = "99+"
            } else {
                mPraiseNum!!.text = num.toString()
            }
        } else {
            mPraiseNum!!.text = "0"
            mPraiseNum!!.visibility = View.GONE
        }
    }

    fun setPraised(praised: Boolean) {
        mPraiseImage?.isActivated = praised
    }

    fun setCommentNum(num: Int) {
        if (num > 0) {
            mCommentNum!!.visibility = View.VISIBLE
            if (num > 99) {
                mCommentNum!!.text = "99+"
            } else {
                mCommentNum!!.text = num.toString()
            }
        } else {
            mCommentNum!!.text = "0"
            mCommentNum!!.visibility = View.GONE
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.bottom_comment -> {
                if (commentEditClickListener != null) {
                    commentEditClickListener!!.onClick()
                }
            }
            R.id.comment_layout -> {
                if (commentNumClickListener != null) {
                    commentNumClickListener!!.onClick()
                }
            }
            R.id.praise_layout -> {
                // The image's activated flag is the source of truth for "praised". Starting from 5
                // and not praised, a tap gives 6, activates the image and plays the bounce
                // animation; a second tap returns to 5.
                if (mPraiseImage!!.isActivated) {
                    praiseCount--
                    mPraiseImage!!.isActivated = false
                } else {
                    praiseCount++
                    mPraiseImage!!.isActivated = true
                    var aation = AnimationUtils.loadAnimation(context , R.anim.bounce_zoom)
                    mPraiseImage!!.startAnimation(aation)
                }
                // Routing through setPraiseNum keeps the label's visibility in step with the
                // count, so dropping to 0 hides it.
                this.setPraiseNum(praiseCount)

                if (praiseCallback != null){
                    // Reports the state after the toggle, so true means the user has just praised.
                    praiseCallback!!.onFlowerChange(mPraiseImage!!.isActivated)
                }
            }
        }
    }

    // Receives the praise image's new activated state after each tap.
    interface PraiseCallback {
        fun onFlowerChange(flowered:Boolean)
    }

    interface CommentEditClickListener {
        fun onClick()

    }

    interface CommentNumClickListener {
        fun onClick()
    }

    // Kotlin runs these initializers after the init block because they are declared later, so
    // nothing in init may set them.
    private var commentEditClickListener: CommentBottomBar.CommentEditClickListener? = null
    private var commentNumClickListener: CommentBottomBar.CommentNumClickListener? = null
    private var praiseCallback: PraiseCallback? = null

    fun setCommentEditClickListener(listener: CommentBottomBar.CommentEditClickListener?) {
        commentEditClickListener = listener
    }

    fun setCommentNumClickListener(listener: CommentBottomBar.CommentNumClickListener?) {
        commentNumClickListener = listener
    }

    fun setPraiseCallback(callback: PraiseCallback?) {
        praiseCallback = callback
    }

}
