/*
 * Runs one screen in one of three modes, chosen by the integer "type" extra: edit a space's name
 * (0), edit its description (1), or show read-only tip text (2). initData reads the Intent extras,
 * and setupInputView then adapts the shared layout to the mode. On confirm, saveInput checks the
 * trimmed input and asks the view model to save it. When the view model's name or desc LiveData
 * emits a non-null value, the local SpaceInfo is patched, a SPACE_UPDATE event is posted through
 * LiveEventBus, and the activity finishes.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceInfoSettingViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.view.TopBar

import com.jeremyliao.liveeventbus.LiveEventBus

import java.io.Serializable

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 描述： 空间信息修改
 */
class SpaceInfoModifyActivity : BaseVMActivity(), IWatermark {
    /**
     * Stays null when the screen is opened through startWithTips; modes 0 and 1 read its id with
     * !! on save, so they need it.
     */
    private var spaceInfo: SpaceInfo? = null
    // 0: 修改名称, 1: 修改描述, 2: 提示信息
    private var pageType = 2
    /**
     * Set only by startWithTips; used as both label and title text in mode 2.
     */
    private var tipsTarget: String? = null
    /**
     * Body text shown in mode 2.
     */
    private var tipsData: String? = null

    /**
     * Resolved lazily through Koin; getSettingViewModel and getViewModel return this same
     * instance.
     */
    private val viewModel: SpaceInfoSettingViewModel by viewModel()

    companion object ActivityLauncher {
        // Opens mode 0 or 1; the cast to Serializable throws at runtime if SpaceInfo does not
        // implement it.
        fun startModify(context: Context, pageType: Int, spaceInfo: SpaceInfo) {
            val intent = Intent(context, SpaceInfoModifyActivity::class.java)
            intent.putExtra("type", pageType)
            intent.putExtra("spaceInfo", spaceInfo as Serializable)
            context.startActivity(intent)
        }

        // Always opens mode 2 and passes no spaceInfo extra.
        fun startWithTips(context: Context, tipsType: String, tips: String) {
            val intent = Intent(context, SpaceInfoModifyActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("target", tipsType)
            intent.putExtra("data", tips)
            context.startActivity(intent)
        }
    }

    override fun getViewModel(): BaseViewModel = getSettingViewModel()

    override fun getLayoutId(): Int = R.layout.activity_space_info_modify

    override fun initData() {
        // A missing extra falls back to 2, the tips mode, matching the field's default.
        pageType = intent.getIntExtra("type", 2)
        // The nullable cast turns an absent extra into null instead of throwing.
        spaceInfo = intent.getSerializableExtra("spaceInfo") as SpaceInfo?
        tipsTarget = intent.getStringExtra("target")
        tipsData = intent.getStringExtra("data")

        SpaceLogger.logInfo(className, "type:$pageType tipsType:$tipsTarget tips:$tipsData")
        setupInputView()
    }

    private fun setupInputView() {
        // Any other pageType value changes nothing, leaving the layout's defaults.
        when (pageType) {
            0 -> {
                findViewById<RelativeLayout>(R.id.mChangeLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mLabel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mLabel).text = getString(R.string.space_name)
                findViewById<TopBar>(R.id.mTopBar).setTitleText(getString(R.string.space_name_update))
                findViewById<TopBar>(R.id.mTopBar).setRightText(getString(R.string.space_name_update_confirm))
                // The name is capped at 20 characters, and a longer stored name is cut to fit, so
                // a 25-character name shows only its first 20.
                findViewById<EditText>(R.id.mInput).filters = arrayOf(InputFilter.LengthFilter(20))
                val originName = spaceInfo?.chName
                if (!originName.isNullOrEmpty()) {
                    val name = if (originName.length > 20) originName.substring(0, 20) else originName
                    findViewById<EditText>(R.id.mInput).setText(name)
                    // Puts the cursor after the prefilled text.
                    findViewById<EditText>(R.id.mInput).setSelection(findViewById<EditText>(R.id.mInput).length())
                }
            }
            1 -> {
                findViewById<RelativeLayout>(R.id.mChangeLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mLabel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mLabel).text = getString(R.string.space_description)
                findViewById<TopBar>(R.id.mTopBar).setTitleText(getString(R.string.space_desc_update))
                // The description allows up to 500 characters, shown across 2 to 10 lines.
                findViewById<EditText>(R.id.mInput).filters = arrayOf(InputFilter.LengthFilter(500))
                findViewById<EditText>(R.id.mInput).setSingleLine(false)
                findViewById<EditText>(R.id.mInput).setMinLines(2)
                findViewById<EditText>(R.id.mInput).setMaxLines(10)

                val originDesc = spaceInfo?.chDesc
                if (!originDesc.isNullOrEmpty()) {
                    val desc = if (originDesc.length > 500) originDesc.substring(0, 500) else originDesc
                    findViewById<EditText>(R.id.mInput).setText(desc)
                    findViewById<EditText>(R.id.mInput).setSelection(findViewById<EditText>(R.id.mInput).length())
                }
            }
            2 -> {
                // Hides the edit area and the confirm action, since this mode has nothing to save.
                findViewById<RelativeLayout>(R.id.mChangeLayout).visibility = View.GONE
                findViewById<TextView>(R.id.mLabel).text = tipsTarget
                findViewById<TextView>(R.id.mTips).visibility = View.VISIBLE
                findViewById<TopBar>(R.id.mTopBar).setTitleText(tipsTarget)
                findViewById<TopBar>(R.id.mTopBar).setRightTextVisiable(false)
                findViewById<TextView>(R.id.mTips).text = tipsData
            }
        }
    }

    override fun initListeners() {
        // Each non-null name emitted here is taken as the saved value and ends the screen through
        // updateName.
        viewModel.name.observe(this, Observer {
            if (it != null) {
                updateName(it)
            }
        })

        viewModel.desc.observe(this, Observer {
            if (it != null) {
                updateDesc(it)
            }
        })

        findViewById<TopBar>(R.id.mTopBar).setLeftTextClickListener(View.OnClickListener {
            finish()
        })

        findViewById<TopBar>(R.id.mTopBar).setRightTextClickListener(View.OnClickListener {
            saveInput()
        })

        // Emptying the field triggers afterTextChanged, which then hides this icon.
        findViewById<ImageView>(R.id.mClear).setOnClickListener {
            findViewById<EditText>(R.id.mInput).setText("")
        }

        findViewById<EditText>(R.id.mInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The clear icon shows only when the text has a non-whitespace character, so "   "
                // keeps it hidden.
                if (editable.isNotEmpty() && (!findViewById<EditText>(R.id.mInput).text.toString().isBlank())) {
                    findViewById<ImageView>(R.id.mClear).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.mClear).visibility = View.GONE
                }
            }
        })
    }

    private fun saveInput() {
        // A tap that ClickUtils reports as too fast (1000 ms window) is dropped, which avoids
        // duplicate update requests.
        if (ClickUtils.isFastClick(1000L)) {
            return
        }

        // Trimmed before validation and comparison, so surrounding spaces are never sent.
        val input = findViewById<EditText>(R.id.mInput).text.toString().trim()
        // Mode 2 has no branch, so confirming there does nothing.
        when (pageType) {
            0 -> {
                if (input.isEmpty()) {
                    val tips = getString(R.string.tips_input_is_not_blank)
                    Toast.makeText(this, tips, Toast.LENGTH_SHORT).show()
                } else {
                    // An unchanged name closes the screen without a request; a stored "Team" and
                    // typed " Team " match after trimming.
                    if (spaceInfo?.chName == input) {
                        finish()
                    } else {
                        getSettingViewModel().updateSpaceName(this, spaceInfo?.id!!, input)
                    }
                }
            }
            1 -> {
                // The description may be empty. TextUtils.equals(null, "") is false, so a null
                // stored description with empty input still sends an update.
                if (TextUtils.equals(spaceInfo?.chDesc, input)) {
                    finish()
                } else {
                    getSettingViewModel().updateSpaceDesc(this, spaceInfo?.id!!, input)
                }
            }
        }
    }

    private fun updateName(newName: String) {
        // Patches the local copy first, then broadcasts the whole object so listeners elsewhere
        // refresh it.
        spaceInfo?.chName = newName
        LiveEventBus.get(SpaceEvent::class.java)
            .post(SpaceEvent(EnumEventType.SPACE_UPDATE, mapOf("spaceInfo" to spaceInfo!!)))
        Toast.makeText(this, getString(R.string.operate_success), Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun updateDesc(newDesc: String) {
        // Same flow as updateName, but for the description field.
        spaceInfo?.chDesc = newDesc
        LiveEventBus.get(SpaceEvent::class.java)
            .post(SpaceEvent(EnumEventType.SPACE_UPDATE, mapOf("spaceInfo" to spaceInfo!!)))
        val tips = getString(R.string.operate_success)
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Returns the Koin-provided view model held in viewModel.
     */
    private fun getSettingViewModel() = viewModel

}
