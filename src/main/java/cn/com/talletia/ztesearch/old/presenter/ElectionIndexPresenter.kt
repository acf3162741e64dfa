/*
 * Drives the index screen of a selection search: it reads a bit mask of allowed sources, picks one
 * source to show first, loads its items and lists the rest as further options. Contacts are
 * fetched here through SearchService, while every other source is handed to an
 * ElectionListPresenter bound to the same view. It also splits the user's chosen items into
 * contact ids and group ids and sends two pin requests.
 */
package cn.com.talletia.ztesearch.old.presenter

import android.util.Log
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.api.SearchService
import cn.com.talletia.ztesearch.old.entity.ElectionSetContactTopReq
import cn.com.talletia.ztesearch.old.entity.ElectionSetGroupTopReq
import cn.com.talletia.ztesearch.old.ifs.IElectionIndexView
import cn.com.talletia.ztesearch.old.ifs.IElectionListView
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionRedirectAdapter
import cn.com.talletia.ztesearch.old.utils.ElectionItemMapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.Stack

import kotlin.LazyThreadSafetyMode

class ElectionIndexPresenter(view: IElectionIndexView?) : BasePresenter<IElectionIndexView>(view) {
    private val messageService by lazy{ MessageServiceProvider.getMessageService() }
    private val electionSearchApi:SearchService by lazy { ElectionApiProvider.createApi() }
    /**
     * NONE skips synchronization, so unlike the default lazy above, this one must first be read
     * from a single thread.
     */
    private val projectService by lazy(LazyThreadSafetyMode.NONE) { ProjectServiceProvider.getProjectService() }
    private val disposables = CompositeDisposable()
    override fun destroy() {
        super.destroy()
        disposables.dispose()
    }

    fun showRedirectOptions(flags: Int) {
        // Used as a stack so the last entry pushed is shown first; contacts, pushed last, win
        // whenever bit 8 is set.
        val displayList = Stack<ElectionRedirectAdapter.RedirectItem>()
        if (hasGroupsFlag(flags) || hasSpaceGroupFlag(flags)) {
            val groupItem = ElectionRedirectAdapter.RedirectItem(BaseApp.instance.getString(R.string.election_gos_recent_groups), 2)
            displayList.push(groupItem)
        }
        if(hasChatGroupFlag(flags)){
            val chatGroup = ElectionRedirectAdapter.RedirectItem(BaseApp.instance.getString(R.string.election_search_prompt_chat_group), 8)
            displayList.push(chatGroup)
        }
        // build-flavor check that is always false here, so the team entry is never shown
        if ("partner" != "partner" && hasTeamFlag(flags) && BaseApp.instance.appFlag.toInt() > 0) {
            val groupItem = ElectionRedirectAdapter.RedirectItem(BaseApp.instance.getString(R.string.election_str_team_list_title), 20)
            displayList.push(groupItem)
        }
        if (hasRecentChatFlag(flags)) {
            val recentChat = ElectionRedirectAdapter.RedirectItem(BaseApp.instance.getString(R.string.election_str_lately_chatting), 16)
            displayList.push(recentChat)
        }
        if (hasContactFlag(flags)) {
            val contactItem = ElectionRedirectAdapter.RedirectItem(BaseApp.instance.getString(R.string.election_chose_contact_common_text), 1)
            displayList.push(contactItem)
        }
        // Example: flags 10 (bits 2 and 8) push the groups entry and then contacts; contacts is
        // popped as the title and loaded, and the groups entry stays behind as the only other
        // option. With no matching bits, nothing happens.
        if(!displayList.isEmpty()){
            val pop = displayList.pop()
            getView()?.run {
                setDisplayTitle(pop.title)
            }
            // The popped entry is removed before fillDisplayGroup, so the option list never
            // repeats the source on screen.
            loadData(pop.type,flags)
            getView()?.run {
                fillDisplayGroup(displayList)
            }
        }
    }

    private fun loadData(type:Int,flags: Int) {
        if(type == 1){
            loadContacts()
        }else{
            // Bits 2 and 4 are the same ones that add the groups entry; for example, flags 18 with
            // type 16 pass true and false.
            val isSpaceGroupSelectable = (flags and 2) == 2
            val isZmailGroupSelectable = (flags and 4) == 4
            listPresenter.loadData(type,isSpaceGroupSelectable,isZmailGroupSelectable)
        }
    }

    /**
     * Built during construction, so a non-null view that does not also implement IElectionListView
     * makes this cast throw.
     */
    private val listPresenter = ElectionListPresenter(view as IElectionListView?)

    private fun loadContacts() {
        val curUserNo = AccountApiUtils.getCurrUserNo()
        val searchContacts = electionSearchApi.searchContacts(curUserNo)
        subscribe(searchContacts, contactsObserver())
    }

    private fun contactsObserver():DisposableSingleObserver<BaseListResponse<ContactInfo>>{
        return object :DisposableSingleObserver<BaseListResponse<ContactInfo>>(){
            override fun onError(e: Throwable) {
                Log.e("ElectionIndexPresenter", "searchContacts failed", e)
            }
            override fun onSuccess(t: BaseListResponse<ContactInfo>) {
                handleResult(t)
            }

            fun handleResult(result: BaseListResponse<ContactInfo>){
                getView()?.run {
                    // bo must be non-null here; otherwise the !! throws inside onSuccess.
                    fillDisplayList(ElectionItemMapper.convertAll(result.bo!!, ElectionItemMapper.contactMapper))
                }
            }
        }
    }

    fun saveTopSelections(selections: List<ElectionResultParcelable>) {
        // An empty selection sends no request at all.
        if (selections.isEmpty()){
            return
        }
        val contactTopList = ArrayList<String>()
        val groupTopList = ArrayList<String>()
        selections.forEach {
            // Types other than 1, 2 and 4 are dropped; for example, types 1, 2 and 3 give one
            // contact id and one group id.
            when(it.type){
                1->{
                    contactTopList.add(it.id)
                }
                2,4->{
                    groupTopList.add(it.id)
                }
            }
        }

        // Both requests are sent even when one list is empty, and neither result is added to
        // disposables, so destroy does not cancel them.
        electionSearchApi.setContactsTop(ElectionSetContactTopReq(contactTopList))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ContactTopObserver())

        electionSearchApi.setGroupTop(ElectionSetGroupTopReq(groupTopList))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GroupTopObserver())
    }

    /**
     * Bits tested by these helpers: 2 groups, 4 space groups, 8 contacts, 16 recent chats, 32 chat
     * groups, 64 teams.
     */
    private fun hasRecentChatFlag(flags: Int) = (flags and 16) == 16

    private fun hasContactFlag(flags: Int) = (flags and 8) == 8

    private fun hasTeamFlag(flags: Int) = (flags and 64) == 64

    private fun hasChatGroupFlag(flags: Int) = (flags and 32) == 32

    private fun hasGroupsFlag(flags: Int) = (flags and 2) == 2

    private fun hasSpaceGroupFlag(flags: Int) = (flags and 4) == 4

}
