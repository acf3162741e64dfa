/*
 * Lets the user edit a signature of up to 30 characters and returns the saved result to the
 * caller. start() opens the page for a result with the current signature under key_signature.
 * onCreate reads that value, fills the input under a length filter, shows the remaining count,
 * then installs the text watcher and the top bar listeners. Submitting shows a toast when the text
 * holds a character above U+FFFF; otherwise it trims the text and passes it to
 * SignEditPresenter.updateSignature. The ISignEditView overrides either finish with a
 * UserSignatureInfo result or show an error toast and keep the page open.
 */
package cn.com.talletia.app.settings.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.netentity.UserSignatureInfo
import cn.com.talletia.app.settings.old.personinfo.ui.presenter.ISignEditView
import cn.com.talletia.app.settings.old.personinfo.ui.presenter.SignEditPresenter
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.zui.widgets.view.TopBar

import java.util.regex.Pattern

/**
 * <pre>
 *     desc   : 签名编辑页
 * </pre>
 */
class EditSignatureActivity : PresentationActivity(), TextWatcher, ISignEditView {

    /**
     * Created in onCreate before the listeners are installed, since the submit click uses it.
     */
    private lateinit var mPresenter: SignEditPresenter

    //默认的签名
    private var signature = ""

    // 最大的签名长度
    private val maxLength: Int = 30


    companion object {
        /** 打开签名编辑页 */
        fun start(activity: Activity, signature: String?) {
            val starter = Intent(activity, EditSignatureActivity::class.java)
            starter.putExtra("key_signature", signature)
            // Uses request code 100; showSignature sets result code 100 as well.
            activity.startActivityForResult(starter, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_editsignature)
        mPresenter = SignEditPresenter(this)

        // 读取默认值并初始化信息
        readSignature()
        initInput()
        initListeners()
    }

    /**
     * read default signature from intent
     */
    private fun readSignature() {
        // A missing extra gives null. TextUtils.isEmpty treats null and empty alike, so in both
        // cases signature keeps its empty default.
        val readSignature = intent.getStringExtra("key_signature")

        if (!TextUtils.isEmpty(readSignature)) {
            signature = readSignature
        }
    }

    /**
     * 设置signature和剩余点数（剩余点数=最大值-签名长度）
     */
    private fun initInput() {
        val contentInput = findViewById<EditText>(R.id.et_signature_content)
        contentInput.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        contentInput.setText(signature)
        contentInput.setSelection(signature.length)
        val countTV = findViewById<TextView>(R.id.tv_signature_usable_count)
        // Shows the remaining count; for example, a 12 character signature shows 30 - 12 = 18.
        countTV.text = "" + (maxLength - signature.length).toString()
    }

    /**
     * 输入框添加监听，返回和提交按钮添加点击事件
     */
    private fun initListeners() {
        val contentTV = findViewById<EditText>(R.id.et_signature_content)
        contentTV.addTextChangedListener(this)

        val topBar = findViewById<TopBar>(R.id.edit_signature_topbar)
        topBar.setLeftTextClickListener(View.OnClickListener {
            this@EditSignatureActivity.finish()
        })

        topBar.setRightTextClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 防止快速重复点击
                if (ClickUtils.isFastClick(500)) return

                val et = findViewById<EditText>(R.id.et_signature_content)
                val signature = et.getText().toString()
                // The character class matches any surrogate pair and any lone surrogate. Any
                // character above U+FFFF therefore blocks submission, while characters inside the
                // Basic Multilingual Plane pass.
                val pattern = Pattern.compile("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(signature)
                if (matcher.find()) {
                    // 签名含有emoji时只提示，不提交
                    var toast: Toast = Toast.makeText(this@EditSignatureActivity, getString(R.string.str_setting_personinfo_emoji), Toast.LENGTH_LONG)
                    toast.show()

                } else {
                    // 去掉首尾的空白字符
                    val input_text = signature
                    val len = input_text.length
                    var st = 0
                    var on = len - 1
                    var change = 0
                    // Moves st past leading characters <= ' ' until a visible one sets change to
                    // 1, then moves on back past trailing ones. For example, "  ab " ends with st
                    // = 2 and on = 3, giving "ab". Empty or all-blank input leaves st > on, so an
                    // empty string is submitted.
                    while (st <= on) {
                        val st_c = input_text[if (change == 0) st else on]

                        if (change == 0) {
                            if (st_c > ' ') {
                                change = 1
                            } else {
                                st++
                            }
                        } else {
                            if (st_c <= ' ') {
                                on--
                            } else {
                                break;
                            }
                        }
                    }
                    val text = input_text.subSequence(st, on + 1).toString()
                    mPresenter.updateSignature(text)
                }
            }
        })
    }

    /**
     * Hides progress, puts the UserSignatureInfo as a Parcelable under key_signature_result, then
     * closes the page.
     */
    override fun showSignature(signatureBO: UserSignatureInfo?) {
        this.hideProgress()
        val backData = Intent()
        backData.putExtra("key_signature_result", signatureBO as Parcelable?)

        this.setResult(100, backData)
        finish()
    }

    /**
     * Hides progress and shows the update error toast; the page stays open so the user can submit
     * again.
     */
    override fun showLoading() {
        this.hideProgress()
        val toast = Toast.makeText(this@EditSignatureActivity, R.string.tip_update_signature_error, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     TextWatcher start
     */
    override fun afterTextChanged(s: Editable) {
    }

    /**
     * Recomputes the count from the full text on each change. The length filter keeps the text at
     * most maxLength, so the shown value stays between 0 and 30.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var remainCount = s.toString().length
        if (remainCount < 0) {
            remainCount = 0
        }
        val countTV = findViewById<TextView>(R.id.tv_signature_usable_count)
        countTV.text = "" + (maxLength - remainCount).toString()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }
    //TextWatcher end
}
