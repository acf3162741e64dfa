/*
 * Inflates the subclass layout as a data binding in onCreateView and unbinds it when the view, and
 * later the fragment, is destroyed.
 */
package cn.com.talletia.framework.base.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseRemoteViewModel

abstract class BaseBindingFragment<BD : ViewDataBinding, VM : BaseRemoteViewModel<*>> : BaseViewModelFragment<VM>() {

    lateinit var binding: BD

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        // viewLifecycleOwner, not the fragment, so observers stop when the view is destroyed even
        // while the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root


    }

    override fun onDestroy() {
        super.onDestroy()

        // The guard covers fragments whose onCreateView never ran; the binding may already have
        // been unbound in onDestroyView.
        if (this::binding.isInitialized) {
            binding.unbind()
        }
    }


    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onDestroyView() {
        super.onDestroyView()
        if (this::binding.isInitialized) {
            binding.unbind()
        }
    }

}
