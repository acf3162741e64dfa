/*
 * Shows a data-bound screen backed by UacViewModel and pops a long toast for each non-empty
 * message the view model publishes. onCreate inflates the layout, then initBinding wires the
 * owner, the view model and the message observer before running the caller's block.
 */
package cn.com.talletia.uac.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.uac.R
import cn.com.talletia.uac.databinding.UacDynamicCodeActivityLayoutBinding
import cn.com.talletia.uac.viewmodel.UacVMFactory
import cn.com.talletia.uac.viewmodel.UacViewModel

class DynamicCodeActivity : BaseActivity(), IWatermark {

    /**
     * Created lazily by UacVMFactory on first access and kept across configuration changes for
     * this activity.
     */
    private val viewModel: UacViewModel by viewModels { UacVMFactory }
    private lateinit var binding: UacDynamicCodeActivityLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.uac_dynamic_code_activity_layout)
        initBinding {
        }
    }

    private fun initBinding(block: () -> Unit) {
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // update the views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        observeMessages()
        block.invoke()
    }

    private fun observeMessages() {
        viewModel.message.observe(this, Observer<String> {
            if (it.isNotEmpty()){
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            }
        })
    }

    fun onBackPress(view: View){
        finish();
    }
}
