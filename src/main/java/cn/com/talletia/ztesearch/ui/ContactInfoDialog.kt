/*
 * Shows a full-screen card for a contact. It first fills the name, department and signature from
 * the given ContactInfo, then asks a remote service for the card details. On success the server's
 * signature replaces the local one, and a mobile number is shown that opens the dialer when
 * tapped. The request uses a Retrofit instance from RetrofitCache for the base URL, runs on an IO
 * thread and delivers its result on the main thread. Dismissing the dialog disposes the
 * subscription, so a response that arrives afterwards does not reach the views.
 */
package cn.com.talletia.ztesearch.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.ContactWithDetailInfo
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.data.exception.LogicError
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.api.ElectionSearchApi
import cn.com.talletia.ztesearch.old.utils.ElectionLog
import cn.com.talletia.ztesearch.old.utils.TextHelper

import io.reactivex.observers.DisposableSingleObserver

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ContactInfoDialog(context: Context, data: ContactInfo) : Dialog(context, R.style.Dialog_Fullscreen) {

    /**
     * Stays null when the contact has no employee id, because no request is made in that case.
     */
    private var subscription: DisposableSingleObserver<BaseListResponse<ContactWithDetailInfo>>? = null

    /**
     * All work, including the network request, starts during construction.
     */
    init {
        initViews(data)
    }

    private fun initViews(info: ContactInfo) {
        setContentView(R.layout.dialog_election_card)
        val headImage = findViewById<ImageView>(R.id.election_head)
        val name = findViewById<TextView>(R.id.election_name)
        val dept = findViewById<TextView>(R.id.election_dept)
        val phone = findViewById<TextView>(R.id.election_phone)
        val signature = findViewById<TextView>(R.id.election_signature)
        val button = findViewById<TextView>(R.id.election_close_button)
        val close = findViewById<ImageView>(R.id.election_close)
        // The avatar is loaded with a circular crop only when an icon URI exists; otherwise the
        // ImageView keeps its inflated content.
        if (info.getSearchIconUri() != null) {
            GlideUtils.loadImage(context, info.getSearchIconUri(), headImage, GlideOptions.Builder().circleCrop().build())
        }
        name.text = info.employeeShortId
        // The new department name is used unless it is blank; for example, a blank newDeptFullName
        // shows deptFullName instead.
        dept.text = if (TextHelper.isBlank(info.newDeptFullName)) info.deptFullName else info.newDeptFullName
        signature.text = info.signature

        //关闭页面
        button.setOnClickListener { dismiss() }
        close.setOnClickListener { dismiss() }
        //dialog消失时释放资源
        setOnDismissListener {
            subscription?.dispose()
        }

        //创建一个Retrofit请求
        val converterFactory = GsonConverterFactory.create()
        val callAdapterFactory = RxJava2CallAdapterFactory.create()
        val okHttpClient = OkHttpConfig.clientLazy.value
        val gosUrl = "https://contacts.example:443/address/"

        // The lambda builds a client for gosUrl with Gson conversion, the RxJava2 call adapter and
        // the shared OkHttp client; RetrofitCache decides whether the lambda is called.
        val retrofit = RetrofitCache
                .getOrCreate(gosUrl) {
                    return@getOrCreate Retrofit.Builder()
                            .baseUrl(gosUrl)
                            .addConverterFactory(converterFactory)
                            .addCallAdapterFactory(callAdapterFactory)
                            .client(okHttpClient)
                            .build()
                }
        val election = retrofit.create(ElectionSearchApi::class.java)

        //执行查询
        val empNo = info.employeeShortId
        // With no employee id, no query is sent and the phone view keeps its inflated content.
        if (empNo.isNullOrEmpty()) return


        // getCurrentUserNo runs before the request is built, so a missing login throws LogicError
        // out of the constructor rather than reaching onError.
        subscription = election.queryUserCard(getCurrentUserNo(), empNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(ContactInfoSubscriber(signature, phone))
    }

    /**
     * Does the same lookup as UserNoSource.getUserNo, because this dialog does not implement that
     * interface.
     */
    private fun getCurrentUserNo(): String {
        return AccountApiUtils.getCurrUserNo()?:throw LogicError("user not logged in")
    }

    /**
     * An inner class, so it can use the dialog's context for the toast and the dial intent.
     */
    inner class ContactInfoSubscriber(private val signatureView: TextView, private val phoneView: TextView) : DisposableSingleObserver<BaseListResponse<ContactWithDetailInfo>>() {

        override fun onSuccess(result: BaseListResponse<ContactWithDetailInfo>) {
            showContacts(result)
        }

        override fun onError(e: Throwable) {
            // The error message is formatted into gos_error, and the views keep the values set
            // from ContactInfo.
            Toast.makeText(context.applicationContext, context.getString(R.string.gos_error, e.message), Toast.LENGTH_SHORT).show()
        }

        /**
         * Only the first entry in bo is used; a null bo is logged, and an empty bo leaves the
         * views unchanged.
         */
        fun showContacts(response: BaseListResponse<ContactWithDetailInfo>) {
            if (response.bo == null) {
                ElectionLog.error("ContactDialog", "bo is null")
                return
            }
            val bo = response.bo!!
            if (bo.isEmpty()) return
            val first = bo[0]
            // Overwrites the signature taken from ContactInfo, even when the server's value is
            // null.
            signatureView.text = first.signature

            val contacts = first.contactList
            if (contacts.isNullOrEmpty()) return
            // Each mobile entry that has a main number overwrites the text and click target left
            // by the previous one. For example, mobiles A then B end up showing and dialing B.
            for (contact in contacts) {
                if (!contact.isMobilePhone()) continue
                val number = contact.mainNumber ?: continue
                phoneView.text = number
                phoneView.setOnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))
                    // NEW_TASK is set because the dialog's context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }

    companion object

}
