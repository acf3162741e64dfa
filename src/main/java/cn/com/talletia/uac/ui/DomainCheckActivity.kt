/*
 * Domain selection screen. It binds a DomainCheckViewModel built by DomainVMFactory to a
 * data-binding layout and observes the domains and message LiveData. On done it saves the selected
 * domain, drops its observers and closes.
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
import cn.com.talletia.uac.databinding.UacDomainCheckActivityLayoutBinding
import cn.com.talletia.uac.viewmodel.DomainCheckViewModel
import cn.com.talletia.uac.viewmodel.DomainVMFactory

class DomainCheckActivity: BaseActivity(), IWatermark {
    private lateinit var binding: UacDomainCheckActivityLayoutBinding

    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes.
     */
    private val viewModel by viewModels<DomainCheckViewModel>{ DomainVMFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.uac_domain_check_activity_layout)
        initBinding {
        }
    }

    private fun initBinding(callback: () -> Unit) {
        // Needed so LiveData expressions in the layout update as their values change.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        observeViewModel()
        callback()
    }

    private fun observeViewModel() {
        // Each emitted domains list is passed back to the view model's updateDomains.
        viewModel.domains.observe(this, Observer{
            with(viewModel) {
                updateDomains(it)
            }
        })
        viewModel.message.observe(this,  Observer {
            // An empty string means no pending message. Resetting the message to "" after the
            // toast fires this observer again harmlessly and stops a redelivered value from
            // toasting twice.
            if (it.isNotEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                viewModel.viewState.value = DomainCheckViewModel.ViewState.IdleState
                viewModel.message.value = ""
            }
        })
    }

    /**
     * Takes a View so the layout can wire it as a click handler; it closes without saving.
     */
    fun onBackPress(view: View) {
        finish()
    }

    fun onDoneClick(view: View) {
        viewModel.saveSelectedDomain()
        // Observers are removed before finishing so no more toasts or updates arrive while the
        // activity closes.
        viewModel.message.removeObservers(this)
        viewModel.domains.removeObservers(this)
        finish()
    }
}
