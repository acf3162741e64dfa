/*
 * A search bar with a text input, a clear button, a cancel button and an optional bottom line.
 * Attributes supply the hint and the line's visibility, then views are looked up, listeners
 * attached and the inflated layout added. Every text change and the keyboard's search action go
 * through search(). That method toggles the clear button and either reports empty input at once or
 * schedules a report 500 ms later. The delayed report only fires if no newer call has reset
 * lastTime in the meantime. Cancel, key and empty events all go to one optional
 * OnCommonSearchListener.
 */
package cn.com.talletia.app.space.ui.view

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.talletia.app.space.R

/**
 * 说明：公共搜索控件
 * 类名　CommonSearchView
 *
 */
class CommonSearchView @JvmOverloads constructor (private val mContext: Context , attrs: AttributeSet? = null ,
                                                  defStyleAttr: Int = 0) : RelativeLayout(mContext , attrs , defStyleAttr) {

    private var mCancel: RelativeLayout? = null
    private var mSearchInput: EditText? = null
    private var mSearchClear: RelativeLayout? = null
    private var hintTextSearch:String = ""//输入框默认提示文字
    /**
     * Time of the latest search() call; a delayed runnable compares against it to decide whether
     * it is still the newest.
     */
    private var lastTime:Long = 0
    /**
     * Set once a delayed report has fired and cleared on each new non-empty call.
     */
    private var isHandlerPost:Boolean = false
    private lateinit var view:View
    private var showBottomLine = false //是否显示内部的底部分割线
    private var mBottomLine:TextView ?= null
    init {
        val typeArray = context.obtainStyledAttributes(attrs , R.styleable.CommonSearchView)
        // getString returns null when the attribute is absent, so the field then keeps its empty
        // default hint.
        var hintTextSearch = typeArray.getString(R.styleable.CommonSearchView_hintTextSearch)
        if (hintTextSearch != null) {
            this.hintTextSearch = hintTextSearch
        }
        showBottomLine = typeArray.getBoolean(R.styleable.CommonSearchView_showBottomLine , showBottomLine)
        //释放typearray
        typeArray.recycle()
        this.init()
    }

    private fun init() {
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_common_searchview , null)
        this.initViews(view)
        this.initListener()
        this.addView(view)
    }

    private fun initViews(view: View) {
        mCancel = view.findViewById<View>(R.id.mCancel) as RelativeLayout?
        mSearchInput = view.findViewById<View>(R.id.mSearchInput) as EditText?
        mSearchClear = view.findViewById<View>(R.id.mSearchClear) as RelativeLayout?
        mBottomLine = view.findViewById<View>(R.id.mBottomLine) as TextView?
        //设置默认文字
        mSearchInput!!.hint = hintTextSearch

        if (!showBottomLine){
            // INVISIBLE hides the line but keeps its space in the layout.
            mBottomLine!!.visibility = View.INVISIBLE
        }
    }


    private fun initListener() {
        // Hides the keyboard using this view's window token before notifying the listener.
        mCancel!!.setOnClickListener {
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(this.windowToken, 0) //强制隐藏键盘
            if (mOnSearchListener != null) {
                mOnSearchListener!!.cancel()
            }
        }

        // setText("") triggers the TextWatcher, so search runs with empty text, hides this button
        // and reports searchKeyEmpty.
        mSearchClear!!.setOnClickListener {
            //清空输入框
            mSearchInput!!.setText("")
        }

        mSearchInput!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                val imm = context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(this.windowToken, 0) //强制隐藏键盘

                this@CommonSearchView.search(mSearchInput!!.text)
                true
            } else{
                false
            }
        })

        //输入框字段变化监听
        mSearchInput!!.addTextChangedListener(object:TextWatcher{
            // Captures the text in onTextChanged so afterTextChanged can pass it to search.
            var afterString: CharSequence = ""

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                afterString = s
            }
            override fun afterTextChanged(s: Editable) {
                search(afterString)
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
    }

    private fun search(afterString: CharSequence) {
        val key = afterString.toString().trim()
        // Trimming means input of only spaces hides the clear button and counts as empty.
        mSearchClear!!.visibility = if (TextUtils.isEmpty(key)) View.GONE  else View.VISIBLE
        //输入框字段变化监听去抖动
        lastTime = System.currentTimeMillis()
        if (key.isNotEmpty()) {
            if (isHandlerPost) {
                isHandlerPost = false
            }
            // For example, typing "a" at t=0 and "ab" at t=200 schedules two runnables. The first
            // runs at t=500, sees 500-200=300, which is below 500, and does nothing. The second
            // runs at t=700, sees 500 and reports "ab". Each runnable keeps the key from its own
            // call.
            Handler().postDelayed({
                if (System.currentTimeMillis() - lastTime >= 500) {
                    if (!isHandlerPost) {
                        if (mOnSearchListener != null) {
                            mOnSearchListener!!.searchKey(key)
                        }
                        isHandlerPost = true
                    }
                }
            } , 500)
        } else {
            // Empty input is reported immediately. It also resets lastTime, so a report still
            // pending for earlier text finds less than 500 ms elapsed and is skipped.
            if (mOnSearchListener != null) {
                mOnSearchListener!!.searchKeyEmpty()
            }
        }
    }

    /**
     * 获取输入内容
     */
    val key:String
        get() = mSearchInput!!.text.toString().trim()


    /**
     *
     * 说明：添加控件监听事件
     *
     */
    interface OnCommonSearchListener {
        /**
         * 说明：取消控件
         */
        fun cancel()

        /**
         * 说明：输入框输入值
         * @param key 输入值
         */
        fun searchKey(key:String)


        /**
         * 说明：输入框内容为空
         */
        fun searchKeyEmpty()
    }

    /**
     * 说明：封装了事件的接口
     */
    private var mOnSearchListener:OnCommonSearchListener? = null

    /**
     * Passing null stops all cancel and search callbacks.
     */
    fun setOnSearchListener(mOnSearchListener:OnCommonSearchListener?){
        this.mOnSearchListener = mOnSearchListener
    }

}
