/*
 * Shows a fixed-layout confirmation dialog whose title and submit-button text come from chained
 * setters, and calls back when the submit button is tapped. The setters only store strings.
 * onCreate inflates the layout and initView copies those strings into the views once, so the
 * setters must run before the dialog is first shown. Touches outside the dialog do not cancel it.
 */
package cn.com.talletia.android.sign.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.com.talletia.android.sign.R

/**
 * The listener gets this dialog and true on submit. onClick does not dismiss the dialog, so it
 * stays open unless the listener closes it.
 */
class CommomDialog(
    ctx: Context,
    themeResId: Int,
    private var listener: ((Dialog, Boolean) -> Unit)? = null
) : Dialog(ctx, themeResId), View.OnClickListener {

    private lateinit var titleTxt: TextView
    private lateinit var submitTxt: TextView
    private lateinit var contentTxt: TextView
    /**
     * An empty string here means initView keeps the text from the layout.
     */
    private var content: String = ""; //消息内容
    private var positiveName: String = ""; //确定按钮的内容
    private var negativeName: String = "";// 取消按钮的内容
    private var title: String = "";// 标题的内容
    fun setTitle(title: String): CommomDialog {
        this.title = title
        return this
    }

    /**
     * 设置确定按钮的内容
     */
    fun setPositiveButton(name: String): CommomDialog {
        this.positiveName = name
        return this
    }

    /**
     * 设置点击取消按钮的内容
     */
    fun setNegativeButton(name: String): CommomDialog {
        this.negativeName = name
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_dialog_commom)
        setCanceledOnTouchOutside(false)
        initView()

    }

    private fun initView() {
        contentTxt =  findViewById(R.id.sign_content);
        titleTxt = findViewById(R.id.sign_title);
        submitTxt = findViewById(R.id.sign_submit)
        submitTxt.setOnClickListener(this);
        // Empty values are skipped so the layout's own text stays in place.
        if (!TextUtils.isEmpty(content)) {
            contentTxt.text = content;
        }

        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.text = positiveName;
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.text = title
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.sign_submit -> listener?.invoke(this, true)
        }
    }
}
