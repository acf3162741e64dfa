/*
 * Provides an open observer of message search results whose four callbacks, one per result kind,
 * do nothing here. A subclass overrides the ones it needs, and each callback receives the request
 * id along with the result list.
 */
package cn.com.talletia.app.ztesearch.source.message

import cn.com.talletia.router.message.MessageSearchObserver
import cn.com.talletia.router.message.bean.ConvergedMsg
import cn.com.talletia.router.message.bean.DetailGroup
import cn.com.talletia.router.message.bean.DetailMsg
import cn.com.talletia.router.message.bean.DetailPubAccount
import com.google.gson.Gson

open class SearchMessageObserver :MessageSearchObserver {
    private val tag: String = this.javaClass.simpleName
    private val gson = Gson()

    override fun onSearchConvergedMsg(reqId: String, result: List<ConvergedMsg>) {
    }

    override fun onSearchDetailMsg(reqId: String, result: List<DetailMsg>) {
    }

    override fun onSearchPubAccount(reqId: String, result: List<DetailPubAccount>) {
    }

    override fun onSearchGroupChat(reqId: String, result: List<DetailGroup>) {
    }


}
