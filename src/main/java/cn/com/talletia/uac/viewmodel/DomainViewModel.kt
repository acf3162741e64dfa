/*
 * Loads the list of deployable domains, first from the MMKV cache and then from the config API,
 * and publishes it through LiveData while probing each domain. loadDomains returns domainList at
 * once and fills it from a GlobalScope coroutine. Entries are first posted with a "checking"
 * placeholder. Each then gets a timed HTTPS probe, a DNS lookup masked by maskDomain, and the
 * device's local IP. A successful network list is written back to the cache, but it and any error
 * message reach observers only when no cached list was shown.
 */
package cn.com.talletia.uac.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.uac.R
import cn.com.talletia.uac.api.ConfigApi
import cn.com.talletia.uac.manager.ResettableManager
import cn.com.talletia.uac.manager.createManagedLazy
import cn.com.talletia.uac.manager.createManager
import cn.com.talletia.uac.model.DomainInfo
import cn.com.talletia.uac.util.TimeZoneUtil
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.io.IOException

class DomainViewModel(private val ioDispatcher: CoroutineDispatcher) :DomainProvider {
    companion object {
        private const val TAG = "DomainSource"
    }

    /**
     * Starts as an empty string, so observers first see "" before any error is posted.
     */
    private val messages = MutableLiveData("")
    private val domainManager: ResettableManager = createManager()
    /**
     * Built on first use through createManagedLazy with domainManager, so the base URL reflects
     * the selected_key stored at the time the API is first created.
     */
    private val domainApi: ConfigApi by createManagedLazy(domainManager) {
        val selectedKey = MmkvUtils.getString("selected_key", "", "domain_file")
        val baseUrl = if (selectedKey.isNotEmpty()) {
            "https://$selectedKey/"
        } else {
            "https://uac.example/"
        }

        Retrofit
            .Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(OkHttpConfig.clientLazy.value.newBuilder().build())
            .build()
            .create(ConfigApi::class.java)
    }
    private val domainList = MutableLiveData<ArrayList<DomainInfo>>()

    /**
     * 1.先获取缓存数据，返回到LiveData
     * 2.获取最新数据，更新到本地缓存；没有可用缓存时才返回到LiveData
     * 返回的数据先是检测中状态，检测完成之后再次返回
     */
    override fun loadDomains(): MutableLiveData<ArrayList<DomainInfo>> {
        GlobalScope.launch {
            // 没有缓存或读取缓存失败时，才返回最新数据和错误信息
            var j = true
            try {
                val failed = BaseApp.instance.getString(R.string.failed)
                val success = BaseApp.instance.getString(R.string.success)
                val checking = BaseApp.instance.getString(R.string.checking)

                // 先读取缓存
                val cacheData = MmkvUtils.getString("domains", "", "domain_file")
                val cacheSelectedKey = MmkvUtils.getString("selected_key", "", "domain_file")

                if (cacheData.isNotEmpty()) {
                    // 缓存的域名数据
                    val list = Gson().fromJson<ArrayList<DomainInfo>>(
                        cacheData,
                        DomainInfoListToken().type
                    )

                    // Cached entries carry both area names, so the display name is picked for the
                    // current language on every load. Status fields from the cache are reset to
                    // "checking".
                    list.forEach {
                        // Exact string match: a stored key "a.example" marks only the entry whose
                        // domainName is "a.example".
                        it.isDomainSelected = cacheSelectedKey == it.domainName
                        it.areaName = if (LanguageUtils.isSimplifiedChinese()) it.areaCnName else it.areaEnName
                        it.domainAnalysisStatus = checking
                        it.domainServerIp = checking
                        it.domainCheckTime = checking
                        it.domainClientIp = checking
                    }

                    // 回调缓存数据到ViewModel
                    domainList.postValue(list)

                    // 分析缓存域名的可用性
                    list.forEach {
                        it.domainCheckTime = measureResponseTime(it.domainName)

                        var address = resolveAddress(it.domainName)
                        if (address.isEmpty()) {
                            it.domainAnalysisStatus = failed
                            it.domainServerIp = failed
                        } else {
                            it.domainAnalysisStatus = success
                            it.domainServerIp = maskDomain(address)
                        }

                        // The local IP does not depend on the domain, but it is looked up again
                        // for each entry.
                        address = TimeZoneUtil.getLocalIpAddress()
                        if (address.isEmpty()) {
                            it.domainClientIp = failed
                        } else {
                            it.domainClientIp = address
                        }
                    }

                    // 更新缓存域名数据到ViewModel
                    domainList.postValue(list)
                    j = false
                }

                // Bounds the API call to 10 s. A TimeoutCancellationException is an Exception, so
                // it lands in the catch below.
                val response = withTimeout(10000) { domainApi.getDomains() }

                /* 返回带有域名信息的列表 */
                val list = arrayListOf<DomainInfo>()

                if (response.isSuccessfulOfCode()) {
                    // A missing other or globalDeployList throws here and is handled by the catch
                    // block.
                    val deployList = response.other?.globalDeployList!!
                    for (deploy in deployList) {
                        val item = DomainInfo().apply {
                            areaName = if (LanguageUtils.isSimplifiedChinese()) deploy.areaCnName else deploy.areaEnName
                            areaCnName = deploy.areaCnName
                            areaEnName = deploy.areaEnName
                            domainName = deploy.address
                            isDomainSelected = cacheSelectedKey == domainName
                            domainAnalysisStatus = checking
                            domainServerIp = checking
                            domainCheckTime = checking
                            domainClientIp = checking
                        }
                        list.add(item)
                    }
                    // 列表返回给ViewModel
                    if (j) {
                        domainList.postValue(list)
                    }

                    // 域名分析结果
                    list.forEachIndexed { index, item ->
                        val deploy = deployList[index]
                        item.domainCheckTime = measureResponseTime(deploy.address!!)

                        var address = resolveAddress(deploy.address!!)
                        if (address.isEmpty()) {
                            item.domainAnalysisStatus = failed
                            item.domainServerIp = failed
                        } else {
                            item.domainAnalysisStatus = success
                            item.domainServerIp = maskDomain(address)
                        }

                        address = TimeZoneUtil.getLocalIpAddress()
                        if (address.isEmpty()) {
                            item.domainClientIp = failed
                        } else {
                            item.domainClientIp = address
                        }
                    }
                    // 缓存到本地
                    MmkvUtils.put("domains", GsonUtils.toJson2(list), "domain_file")
                    // 域名分析结果返回给ViewModel
                    if (j) {
                        domainList.postValue(list)
                    }
                } else {
                    if (j) {
                        // msg may be null, in which case null is posted to messages.
                        messages.postValue(response.code?.msg)
                    }
                }
            } catch (throwable: Exception) {
                // Any failure after the cache branch, such as a timeout, a parse error, or a probe
                // error, ends the whole run here, and entries not yet probed keep "checking".
                Log.d(TAG, "Exception:$throwable")
                if (j) {
                    messages.postValue(throwable.message)
                }
            }
        }
        return domainList
    }

    /**
     * 对域名做脱敏处理，用星号代替中间的域名
     */
    private fun maskDomain(address: String): String {
        val sep = if (address.contains(".")) "." else ":"
        val firstSepIndex = address.indexOf(sep) + 1
        val lastSepIndex = address.indexOf(sep, firstSepIndex)

        return StringBuilder()
            .append(address.substring(0, firstSepIndex))
            .append("***")
            .append(address.substring(lastSepIndex, address.length))
            .toString()
    }

    /**
     * 发送https请求到指服务器，判断服务器是否
     * 可用并返回响应延迟
     */
    private fun measureResponseTime(address: String): String {
        // Anything other than an HTTP 200 reply, including errors, leaves this timeout text as the
        // result.
        var result = BaseApp.instance.getString(R.string.timeout)

        // Taken before the URL is built, so the elapsed time includes connection setup as well as
        // the request itself.
        val oldTime = System.currentTimeMillis()

        val connection = try {
            val httpUrl = URL("https://$address/commonmng/monitoring/webcheck.serv")
            httpUrl.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            e.printStackTrace()
            throw NullPointerException()
        }

        return try {
            connection.requestMethod = "POST"
            // Connecting and reading are each limited to 2000 ms.
            connection.connectTimeout = 2000
            // Read timeout copies the connect timeout, so changing the value above changes both.
            connection.readTimeout = connection.connectTimeout

            // Reading responseCode performs the connect, send and read, so the timeouts apply
            // here.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // For example, a reply 350 ms after oldTime yields "350ms".
                result = "${System.currentTimeMillis() - oldTime}ms"
            }
            result
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            result
        } catch (e: IOException) {
            e.printStackTrace()
            result
        } finally {
            // Runs on every path, including the error returns, so the connection is always
            // released.
            connection.disconnect()
        }
    }

    /**
     * 域名解析
     */
    private fun resolveAddress(address: String): String {
        return try {
            // Blocking DNS lookup that returns the first resolved address as text. Any failure
            // yields "", which callers treat as a failed resolution.
            InetAddress.getByName(address).hostAddress
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Error channel for loadDomains; it receives messages only when no cached list was shown.
     */
    override fun getMessagesProvider(): MutableLiveData<String> {
        return messages
    }

    /**
     * Exposes the manager that holds the lazily created domainApi.
     */
    override fun getDomainManager(): ResettableManager {
        return domainManager
    }
}
