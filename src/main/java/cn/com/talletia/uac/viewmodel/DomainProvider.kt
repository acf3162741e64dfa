/*
 * Contract for a domain source. It supplies a LiveData list of domains, a LiveData of error
 * messages, and the ResettableManager that owns its lazily built resources.
 */
package cn.com.talletia.uac.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.uac.manager.ResettableManager
import cn.com.talletia.uac.model.DomainInfo

interface DomainProvider {
    fun loadDomains(): MutableLiveData<ArrayList<DomainInfo>>
    fun getMessagesProvider(): MutableLiveData<String>
    fun getDomainManager(): ResettableManager
}
