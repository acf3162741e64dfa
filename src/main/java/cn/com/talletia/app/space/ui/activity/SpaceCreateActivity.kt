/*
 * Lets the user name a new space and create it. A text watcher copies every edit into
 * viewModel.spaceName. The activity observes nameEmpty to enable the top bar's confirm text and to
 * block creation. Confirm shows progress and calls createSpace. The spaceInfoResult observer hides
 * progress, then either announces the space and opens it, or shows a failure toast.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceCreateViewModel
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.view.TopBar
import com.jeremyliao.liveeventbus.LiveEventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 创建空间: the user names a new space; the OK button stays off while the name is empty.
 * The new space gets a random one of the default logos and opens once created.
 */
class SpaceCreateActivity : BaseVMActivity(), IWatermark {

    private val viewModel: SpaceCreateViewModel by viewModel()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SpaceCreateActivity::class.java))
        }

        // Same as start; both open the screen with no extras.
        fun startCreateSpace(context: Context) {
            start(context)
        }
    }

    override fun getViewModel(): BaseViewModel = viewModel

    override fun getLayoutId(): Int = R.layout.activity_space_create

    override fun initViews() {
        val input = findViewById<EditText>(R.id.mSpaceName)
        // The filter runs before the watcher, so spaceName never holds more than 20 characters;
        // pasting 25 keeps the first 20.
        input.filters = arrayOf(InputFilter.LengthFilter(20))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.spaceName.value = s?.toString()
            }
        })
        // Seeds spaceName with an empty string, so nameEmpty has a value before the user types
        // anything.
        viewModel.spaceName.value = ""
    }

    override fun initData() {
        viewModel.loadCreateInfo()
    }

    override fun initListeners() {
        val topBar = findViewById<TopBar>(R.id.mTopBar)
        topBar.setTitleText(getString(R.string.space_create_title))
        topBar.setRightText(getString(R.string.space_create_confirm))
        topBar.setLeftImageClickListener(View.OnClickListener { finish() })
        topBar.setRightTextClickListener(View.OnClickListener {
            // The != false test treats a null nameEmpty as empty, so a tap before any value
            // arrives shows the toast instead of creating.
            if (viewModel.nameEmpty.value != false) {
                Toast.makeText(this, getString(R.string.space_create_name_empty), Toast.LENGTH_SHORT).show()
            } else {
                showProgress()
                viewModel.createSpace()
            }
        })
        viewModel.nameEmpty.observe(this, Observer { empty ->
            topBar.setRightTextViewEnable(empty != true)
        })
        // The result is destructured into a success flag and the created space.
        viewModel.spaceInfoResult.observe(this, Observer { (success, space) ->
            hideProgress()
            // Success alone is not enough: a successful result with no space id takes the failure
            // branch.
            if (success && space?.id != null) {
                // The event is posted before finish, so SpaceEvent observers learn of the new
                // space while this screen is still alive.
                LiveEventBus.get(SpaceEvent::class.java).post(SpaceEvent(EnumEventType.SPACE_CREATE))
                // The id check on the line above is what lets !! hold here.
                SpaceDetailActivity.start(this, space.id!!, null, EnumWikiSource.SOURCE_OTHER.value)
                finish()
            } else {
                Toast.makeText(this, getString(R.string.space_create_fail), Toast.LENGTH_SHORT).show()
            }
        })
    }
}
