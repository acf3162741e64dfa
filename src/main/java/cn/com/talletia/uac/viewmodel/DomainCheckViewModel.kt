/*
 * Backs a domain picker: the rows shown by DomainListAdapter live in adapter.items, selection
 * flags are set on those DomainInfo objects, and each change is posted back to the domains
 * LiveData from the data source. saveSelectedDomain resets the API and domain managers before
 * storing the flagged name, so selectDomain has to run first for a choice to be saved.
 */
package cn.com.talletia.uac.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.uac.R
import cn.com.talletia.uac.api.impl.UacApiImpl
import cn.com.talletia.uac.model.DomainInfo
import cn.com.talletia.uac.ui.adapter.DomainListAdapter

/**
 * 域名列表和选中域名操作
 */
class DomainCheckViewModel(private val dataSource: DomainProvider) : ViewModel() {
    val domains = dataSource.loadDomains()
    val message = dataSource.getMessagesProvider()
    val viewState = MutableLiveData<ViewState>(ViewState.IdleState)

    val adapter = DomainListAdapter(R.layout.domain_item_layout, this)

    fun getDomain(index: Int) = domains.value?.get(index)

    fun updateDomains(domains: ArrayList<DomainInfo>) {
        viewState.value = ViewState.IdleState
        adapter.items = domains
        adapter.notifyDataSetChanged()
    }

    fun selectDomain(index: Int) {
        // Picking the row that is already selected posts nothing. For example, with rows a
        // (selected), b and c, selectDomain(2) clears a, flags c and posts the same list.
        if (adapter.items?.get(index)?.isDomainSelected == true) {
            return
        }
        for (domain in adapter.items!!) {
            domain.isDomainSelected = false
        }
        adapter.items?.get(index)?.isDomainSelected = true
        domains.postValue(adapter.items)
    }

    fun saveSelectedDomain() {
        if (adapter.items == null) {
            return
        }
        UacApiImpl.manager.resetAll()
        dataSource.getDomainManager().resetAll()
        // Every flagged name is written under the same key, so the last one wins. After
        // selectDomain, only one row is flagged.
        for (domain in adapter.items!!) {
            if (domain.isDomainSelected) {
                MmkvUtils.put("selected_key", domain.domainName, "domain_file")
            }
        }
    }

    fun refresh() {
        viewState.value = ViewState.LoadingState
        dataSource.loadDomains()
    }

    sealed class ViewState {
        object LoadingState : ViewState()
        object IdleState : ViewState()
    }
}
