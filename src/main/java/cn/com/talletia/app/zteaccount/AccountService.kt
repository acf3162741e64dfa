/*
 * Implements the routed account interface: it opens the personal-info screen, fetches and caches
 * home advertisements, and loads account display data and account details through Retrofit
 * services that return RxJava types. Most network calls get their Retrofit instance from
 * RetrofitCache by base URL when they run, but the display service is built lazily once per
 * instance. init must run before Realm-backed account data is used. It deletes the old unencrypted
 * account database once, guarded by an MMKV flag, then registers an encrypted configuration for
 * the same file name. Only the advertisement request is held in the shared CompositeDisposable,
 * which onDestroy clears; the other methods hand their Rx sources to the caller to subscribe.
 */
package cn.com.talletia.app.zteaccount

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.zteaccount.api.AccountService as AccountApi
import cn.com.talletia.app.zteaccount.api.AccountDisplayService
import cn.com.talletia.app.zteaccount.db.AccountsRealmModule
import cn.com.talletia.app.zteaccount.request.HomeAdverRequest
import cn.com.talletia.app.zteaccount.ui.PersonalInfoActivity
import cn.com.talletia.app.zteaccount.util.HomeAdvertiseCache
import cn.com.talletia.app.zteaccount.util.ImageCache
import cn.com.talletia.app.zteaccount.util.Md5Util
import cn.com.talletia.framework.data.exception.LogicError
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.framework.data.utils.key.RealmKey
import cn.com.talletia.router.account.AccountDisplayDetails
import cn.com.talletia.router.account.AccountInterface
import cn.com.talletia.router.account.data.AccountDetails
import cn.com.talletia.router.account.data.HomeAdvertiseInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.vicpin.krealmextensions.RealmConfigStore
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * ARouter looks services up by this path, so callers can obtain the implementation as an
 * AccountInterface.
 */
@Route(path = "/cn_com_talletia_app_account/accountService")
public class AccountService: AccountInterface {
    companion object {
        /**
         * Shared by every instance through the companion object; messages are tagged with this
         * module path.
         */
        val logger = LogManager2.getModule("/cn_com_talletia_app_account")
    }

    /**
     * Holds the advertisement subscription so onDestroy can cancel it; clear() leaves the
     * container usable afterwards, unlike dispose().
     */
    private val disposables = CompositeDisposable()
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must not come from two threads
     * at once.
     */
    private val accountDisplayApi: AccountDisplayService by lazy(LazyThreadSafetyMode.NONE) {
        val converterFactory = GsonConverterFactory.create()
        val callAdapterFactory = RxJava2CallAdapterFactory.create()
        val httpClient = OkHttpConfig.clientLazy.value
        // getOrCreate takes the lambda as the way to build a Retrofit instance for this base URL.
        RetrofitCache.getOrCreate("https://api.example/user/") {
            Retrofit.Builder()
                    .baseUrl("https://api.example/user/")
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .client(httpClient)
                    .build()
        }.create(AccountDisplayService::class.java)
    }

    /**
     * resultCode is passed as the request code, so the caller's onActivityResult receives it back;
     * a null or empty accountId adds no extra.
     */
    override fun showPersonalInfo(context: Activity, accountId: String?, resultCode: Int) {
        val intent = Intent(context, PersonalInfoActivity::class.java)
        if (accountId.isNullOrEmpty().not()) {
            intent.putExtra("accountId", accountId)
        }
        context.startActivityForResult(intent, resultCode)
    }

    /**
     * Starting an activity from a Context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
     */
    override fun showPersonalInfo(context: Context, accountId: String?) {
        val intent = Intent(context, PersonalInfoActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (accountId.isNullOrEmpty().not()) {
                putExtra("accountId", accountId)
            }
        }
        context.startActivity(intent)
    }

    override fun getHomeAdvertiseList(context: Context, versionId: String) {
        // An empty versionId sends no request and leaves the cache untouched.
        if (!TextUtils.isEmpty(versionId)) {
            val converterFactory = GsonConverterFactory.create()
            val callAdapterFactory = RxJava2CallAdapterFactory.create()
            val httpClient = OkHttpConfig.clientLazy.value
            disposables.add(
                RetrofitCache.getOrCreate("https://api.example/") {
                    Retrofit.Builder()
                        .baseUrl("https://api.example/")
                        .addConverterFactory(converterFactory)
                        .addCallAdapterFactory(callAdapterFactory)
                        .client(httpClient)
                        .build()
                }.create(AccountApi::class.java)
                    .fetchHomeAdvertises(HomeAdverRequest(versionId))
                    .compose { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
                    .subscribe({ createBasicDataResponse ->
                        if (createBasicDataResponse?.bo != null) {
                            // Collects only the ads that pass both filters below.
                            val homeAdvertiseInfoList: MutableList<HomeAdvertiseInfo> = ArrayList()
                            val currentTimeMillis = System.currentTimeMillis()
                            val bo = createBasicDataResponse.bo
                            if (bo!!.size > 0) {
                                for (i in bo.indices) {
                                    // An ad is kept only while it has not expired. With now =
                                    // 1000, an endTime of 900 is skipped, and an endTime of 2000
                                    // goes on to the version check.
                                    if (currentTimeMillis < bo[i].endTime) {
                                        // Ads for any other version are dropped even if they are
                                        // still valid.
                                        if (versionId == bo[i].versionId) {
                                            homeAdvertiseInfoList.add(bo[i])
                                            val verticalImgLink = bo[i].picCn
                                            val horizontalImgLink = bo[i].picEn
                                            // The file name is the MD5 of the link under
                                            // HomeAdvertiseDir, so the same image URL always maps
                                            // to the same cached file.
                                            ImageCache.downloadImage(context,verticalImgLink,(HomeAdvertiseDir.path+Md5Util.md5(verticalImgLink)))
                                            ImageCache.downloadImage(context,horizontalImgLink,(HomeAdvertiseDir.path+Md5Util.md5(horizontalImgLink)))
                                        }else{
                                            //获取不到相应的广告不处理
                                        }
                                    }
                                }
                            }
                            // Runs whenever bo is non-null, so an empty or fully filtered response
                            // still passes an empty list to the cache; a failed request never
                            // reaches this point.
                            HomeAdvertiseCache.saveHomeAdvertises(homeAdvertiseInfoList)
                        } else {
                            //获取不到相应的广告不处理
                        }
                    }, { e: Throwable? ->
                        //请求出错,不处理
                    })
            )
        }
    }

    override fun getCacheAdvertiseList(): List<HomeAdvertiseInfo>? {
        // Returns whatever the cache yields, which may be null.
        return HomeAdvertiseCache.loadHomeAdvertises()
    }

    override fun getCurrentAccount(): AccountDetails? {
        // A missing or empty current user number makes this return null.
        return AccountApiUtils.getCurrUserNo()?.takeIf { it.isNotEmpty() }?.let {
            TODO("Not yet implemented")
        }
    }

    override fun getAccountDisplayDetails(accountId: String?): Maybe<AccountDisplayDetails> {
        // Only null falls back to the current user. An explicit empty string is kept, so it fails
        // the check below with LogicError.
        val currentAccountId: String? = accountId ?: AccountApiUtils.getCurrUserNo()
        return if (currentAccountId.isNullOrEmpty()) {
            logger.debug("AccountService", "查询用户信息失败，缺少AccountId参数。")
            Maybe.error(LogicError("AccountId is required."))
        }else {
            // RxJava2CallAdapterFactory.create() runs the call on the subscribing thread, and no
            // scheduler is applied here. Success with a body emits it, success without a body
            // completes empty, and failure errors with the service code and message.
            accountDisplayApi.getAccountDetails(currentAccountId).flatMapMaybe({ response ->
                if (response.isSuccess) {
                    logger.debug("AccountService", "数据请求成功，" + response.bo)
                    if (response.bo != null) {
                        Maybe.just(response.bo!!)
                    } else {
                        Maybe.empty()
                    }
                } else {
                    logger.warn("AccountService", "数据请求失败，(" + response.svcCode + ", " + response.message + ")")
                    Maybe.error(ServiceApiFailureError.create(response.svcCode,response.message))
                }
            })
        }
    }

    /**
     * A null accountId is sent as an empty string. Only a null current user is rejected here; an
     * empty one is still sent.
     */
    override fun getAccountDetails(accountId: String?, forceRefresh: Boolean): Single<AccountDetails> {
        val userId = AccountApiUtils.getCurrUserNo()
        if(userId!=null){
            val converterFactory = GsonConverterFactory.create()
            val callAdapterFactory = RxJava2CallAdapterFactory.create()
            val httpClient = OkHttpConfig.clientLazy.value
            return RetrofitCache.getOrCreate("https://api.example/") {
                Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .client(httpClient)
                    .build()
            }.create(AccountApi::class.java)
                .getUserById(userId, accountId?:"", forceRefresh).flatMap {excApiResponse ->
                    if (excApiResponse.isSuccess) {
                        Single.just(excApiResponse.bo)
                    } else {
                        // A throw inside flatMap is caught by RxJava and delivered as onError on
                        // the returned Single.
                        throw ServiceApiFailureError.create(excApiResponse.svcCode, excApiResponse.message)
                    }
                }
        }else{
            return Single.error(LogicError("getAccountDetails missing  current userId"))
        }
    }

    /**
     * Sends the whole id list in one request on behalf of the current user and emits the body list
     * on success.
     */
    override fun getAccountDetails(ids: MutableList<String>): Single<MutableList<AccountDetails>> {
        val userId = AccountApiUtils.getCurrUserNo()
        if(userId!=null){
            val converterFactory = GsonConverterFactory.create()
            val callAdapterFactory = RxJava2CallAdapterFactory.create()
            val httpClient = OkHttpConfig.clientLazy.value
            return RetrofitCache.getOrCreate("https://api.example/") {
                Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .client(httpClient)
                    .build()
            }.create(AccountApi::class.java)
                .getUserCardList(userId, ids).flatMap {excApiResponse ->
                    if (excApiResponse.isSuccess) {
                        Single.just(excApiResponse.bo)
                    } else {
                        throw ServiceApiFailureError.create(excApiResponse.svcCode, excApiResponse.message)
                    }
                }
        }else{
            return Single.error(LogicError("getAccountDetails missing  current userId"))
        }
    }

    override fun init(context: Context?) {
        logger.debug("AccountService", "AccountService init")

        val migration = Migrations.migration
        // The key is made per database file name, so other databases can track their own one-time
        // deletion.
        val oldNoEncryptDbFileFlag = "has_old_non_encrypt_file_deleted" + "account_details.realm" //删除旧版本未加密数据库文件标记
        // The flag lives in its own MMKV store and defaults to false, so the deletion runs on the
        // first init only.
        if(!MmkvUtils.getBoolean(oldNoEncryptDbFileFlag,false,"delete_ream_switch_file")) {
            // deleteRealm removes the file named by this configuration and fails if an instance of
            // it is still open.
            Realm.deleteRealm(
                RealmConfiguration.Builder()
                    .name("account_details.realm")
                    .modules(AccountsRealmModule::class.java.getName().let { className -> Class.forName(className).newInstance() as AccountsRealmModule })
                    .migration(migration)
                    .schemaVersion(1)
                    .deleteRealmIfMigrationNeeded()
                    .build()
            )
            // Set only after deleteRealm returns, so if the deletion throws, it is tried again on
            // the next init.
            MmkvUtils.put(oldNoEncryptDbFileFlag,true,"delete_ream_switch_file")
        }

        // Registers the encrypted configuration for this module's entities under the same file
        // name that was just cleared, so the unencrypted file cannot collide with the new
        // encrypted one. Realm rejects encryption keys that are not 64 bytes long.
        RealmConfigStore.initModule(
            cn.com.talletia.app.zteaccount.db.AccountsRealmModule::class.java,
            RealmConfiguration.Builder()
                .name("account_details.realm")
                .encryptionKey(RealmKey.getRealmKey().toByteArray())
                .modules(cn.com.talletia.app.zteaccount.db.AccountsRealmModule::class.java.name.let { className -> Class.forName(className).newInstance() as cn.com.talletia.app.zteaccount.db.AccountsRealmModule })
                .migration(migration)
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()
        )
    }

    override fun onDestroy() {
        logger.debug("AccountService", "AccountService destroy")
        // Cancels any pending advertisement request so its callback cannot touch the context or
        // the cache after destruction.
        disposables.clear()
    }
}
