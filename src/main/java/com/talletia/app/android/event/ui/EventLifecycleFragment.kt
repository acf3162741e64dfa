/*
 * Ties event work to this fragment's visibility. Becoming visible asks the presenter for all
 * topics, becoming invisible calls cancel on the delegate's createHelper result, and destroying
 * the view destroys the presenter.
 */
package com.talletia.app.android.event.ui

import com.talletia.app.android.event.mvp.EventPresenter
import com.talletia.app.android.event.util.EventLog
import me.yokeyword.fragmentation.SupportFragment

class EventLifecycleFragment @JvmOverloads constructor(
    private var presenter: EventPresenter? = null,
    private var delegate: DefaultEventDelegate? = null
) : SupportFragment() {

    override fun onSupportVisible() {
        super.onSupportVisible()
        EventLog.info("ELF", "onSupportVisible")
        presenter?.getAllTopicsList()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        EventLog.info("ELF", "onSupportInvisible")
        delegate?.createHelper()?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.destroy()
    }
}
