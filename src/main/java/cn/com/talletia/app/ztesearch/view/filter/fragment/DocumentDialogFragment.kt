/*
 * Shows the document-search filter dialog and feeds it bucket lists that arrive as SearchEvents.
 * The view model comes from the parent fragment, so the dialog and the results screen share one
 * instance. onCreate must run before onCreateDialog, because the dialog receives the view model,
 * which stays null when there is no parent fragment. Registration with EventBus lasts from
 * onCreate to onDestroy.
 */
package cn.com.talletia.app.ztesearch.view.filter.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.ztesearch.event.SearchEvent
import cn.com.talletia.app.ztesearch.view.filter.dialog.DocumentFilterDialog
import cn.com.talletia.app.ztesearch.viewmodel.DocumentSearchViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DocumentDialogFragment : AppCompatDialogFragment() {
    private var viewModel: DocumentSearchViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //以宿主来初始化viewModel,保证筛选和搜索结果共享同一个viewModel
        parentFragment?.let { parent ->
            viewModel = ViewModelProvider(parent).get(DocumentSearchViewModel::class.java)
        }

        // The bus keeps this fragment as a subscriber until onDestroy unregisters it, so both
        // calls must stay paired.
        EventBus.getDefault().register(this)

    }

    /**
     * This fragment carries no arguments. The dialog is built only from the host activity, this
     * fragment and the shared view model, and the default dialog is returned when there is no
     * activity.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        println("DocumentDialogFragment  onCreateDialog")
        activity?.let {
            return DocumentFilterDialog(it, this, viewModel)
        }
        return super.onCreateDialog(savedInstanceState)
    }


    /**
     * Runs on the main thread, and does nothing while the dialog has not been created yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(searchEvent: SearchEvent) {
        dialog?.let { dialogView ->
            // bind data
            val docDia = (dialogView as DocumentFilterDialog)
            // Each type number selects one bucket list: 2 creator, 3 icenter, 5 pal, 6 udm, 7 tsm.
            // For example, an event with type 6 updates only the udm buckets, and types 1 and 4
            // are ignored.
            when (searchEvent.type) {
                2 -> {
                    docDia.setCreatorBuckets(searchEvent.data)
                }
                3 -> {
                    docDia.setIcenterBuckets(searchEvent.data)
                }
                5 -> {
                    docDia.setPalBuckets(searchEvent.data)
                }
                6 -> {
                    docDia.setUdmBuckets(searchEvent.data)
                }
                7 -> {
                    docDia.setTsmBuckets(searchEvent.data)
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
