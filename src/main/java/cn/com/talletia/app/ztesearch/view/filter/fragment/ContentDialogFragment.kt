/*
 * Shows the content-search filter dialog as a dialog fragment and fills it with bucket data that
 * arrives over EventBus. onCreate takes the view model from the parent fragment and registers with
 * the bus. onCreateDialog builds the dialog from that view model and the space id stored in the
 * arguments. The subscriber then forwards the data of type 1 and type 4 events to the dialog until
 * onDestroy unregisters.
 */
package cn.com.talletia.app.ztesearch.view.filter.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.ztesearch.event.SearchEvent
import cn.com.talletia.app.ztesearch.view.filter.dialog.ContentFilterDialog
import cn.com.talletia.app.ztesearch.viewmodel.ContentSearchViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContentDialogFragment : AppCompatDialogFragment() {
    private var viewModel: ContentSearchViewModel? = null

    companion object {
        /**
         * The space id goes into the arguments bundle under extra_space_id, so the framework
         * restores it when it re-creates the fragment; a null id is stored as null.
         */
        fun newInstance(spaceId: String?): ContentDialogFragment {
            val args = Bundle()
            val fragment = ContentDialogFragment()
            args.putString("extra_space_id", spaceId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //以宿主来初始化viewModel,保证筛选和搜索结果共享同一个viewModel
        parentFragment?.let { parent ->
            viewModel = ViewModelProvider(parent).get(ContentSearchViewModel::class.java)
        }

        // Registering here and unregistering in onDestroy keeps the subscription alive for the
        // whole fragment lifetime, not just while a dialog is showing.
        EventBus.getDefault().register(this)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        println("DocumentDialogFragment  onCreateDialog")
        // Missing arguments and a null id both become an empty string, so the dialog never
        // receives a null space id.
        val spaceId = arguments?.getString("extra_space_id") ?: ""
        activity?.let {
            return ContentFilterDialog(it, viewModel, this, spaceId)
        }
        return super.onCreateDialog(savedInstanceState)
    }


    /**
     * Delivery happens on the main thread, so the dialog's views can be updated directly. Events
     * that arrive while no dialog exists are dropped by the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(searchEvent: SearchEvent) {
        dialog?.let { dialogView ->
            // bind data
            val docDia = (dialogView as ContentFilterDialog)
            // Only types 1 and 4 change this dialog. Other types, such as 2, 3, 5, 6 and 7 handled
            // by DocumentDialogFragment, fall through to the empty branch.
            when (searchEvent.type) {
                1 -> {
                    docDia.showSourceBuckets(searchEvent.data)
                }
                4 -> {
                    docDia.showOwnSelectBuckets(searchEvent.data)
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        println("DocumentDialogFragment  onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
