/*
 * Keeps signing-agreement data in step between a local cache and a remote service, and returns
 * every result as an RxJava Single. History queries read the cached SignResultData first and use
 * its identifiers for the remote call. Accept, reject and revoke share one submit path: it has a
 * ten second timeout and, on success, writes the sign flag and status code onto the passed object
 * and saves it to the cache. Fetching the latest history entry also rewrites the cached record
 * with that entry's treaty version and names. One lazily built instance is shared through the
 * companion object.
 */
package cn.com.talletia.android.sign.repository

import android.content.Context

import cn.com.talletia.android.sign.config.SignConstant
import cn.com.talletia.android.sign.datasource.SignLocalDataSource
import cn.com.talletia.android.sign.datasource.SignRemoteDataSource
import cn.com.talletia.android.sign.entity.SignHistoryEntity
import cn.com.talletia.android.sign.entity.SignQueryOther
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.entity.SignSubmitOther
import cn.com.talletia.android.sign.exception.SignException
import cn.com.talletia.android.sign.util.SignLog
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

private const val TAG = "SignRepository"
/**
 * Written into isSign: acceptSign uses 1, while rejectSign and revokeSign use 0 and differ only in
 * their status code.
 */
private const val SIGN_ACCEPT_FLAG = 1

private const val SIGN_REJECT_FLAG = 0

class SignRepository private constructor(
        localDataSource: SignLocalDataSource
        , remoteDataSource: SignRemoteDataSource)
    : LocalRemoteRepository<SignLocalDataSource, SignRemoteDataSource>(localDataSource, remoteDataSource) {

    companion object {
        val ins: SignRepository
            get() = repository

        /**
         * Synchronized lazy initialisation means concurrent first calls to ins build only one
         * repository.
         */
        private val repository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SignRepository(SignLocalDataSource.getIns(), SignRemoteDataSource.getIns())
        }
    }

    fun signCheck(account: String, appId: String): Single<SignQueryOther> {
        return remoteDataSource.signCheck(account, appId)
    }

    fun getSignResultData(ctx: Context): Single<SignResultData> {
        // The cache is read only when the Single is subscribed. A missing record ends in
        // CacheError rather than a null emission.
        val single = Single.create(SingleOnSubscribe<SignResultData> {
            val localSignResultData = localDataSource.getLocalSignResultData(ctx)
            if (localSignResultData != null) {
                it.onSuccess(localSignResultData)
            } else {
                it.onError(SignException.CacheError("signResultData is null"))
            }
        })
        return single
    }

    /**
     * 获取最新一条签署信息
     */
    fun getLatestSignResult(ctx: Context): Single<SignHistoryEntity> {

        // The newest record is taken to be element 0, the same entry querySignList marks as
        // isLastest.
        val single = querySignList(ctx)
                .map { list ->
                    if (list.isEmpty()) {
                        // Throwing inside map turns an empty history into onError, so doOnSuccess
                        // never runs.
                        throw Exception("History list is empty.")
                    }
                    list[0]
                }
                .doOnSuccess(Consumer<SignHistoryEntity> {
                    // 更新本地签署信息
                    val localSignResultData = localDataSource.getLocalSignResultData(ctx)
                    // With no cached record, the update is skipped with only a warning, and the
                    // Single still succeeds with the history entry.
                    if (localSignResultData != null) {
                        localSignResultData.isSign = SIGN_ACCEPT_FLAG
                        localSignResultData.treatyVersion = it.treatyVersion
                        // The cached content fields take the entry's treaty names.
                        localSignResultData.treatyContentCn = it.treatyNameCn
                        localSignResultData.treatyContentEn = it.treatyNameEn
                        localDataSource.saveSignResultData(ctx, localSignResultData)

                    } else {
                        SignLog.w(msg = "Can't save history. localSignResultData == null")
                    }
                })
        return single
    }

    fun saveSignResultData(ctx: Context, result: SignResultData): Single<Boolean> {
        val single = Single.create(SingleOnSubscribe<Boolean> {
            val success = localDataSource.saveSignResultData(ctx, result)
            if (success) {
                it.onSuccess(true)
            } else {
                it.onError(SignException.CacheError("Error saving to cache."))
            }
        })
        return single
    }

    /**
     * 接受或拒绝签署服务协议
     */
    private fun acceptOrReject(ctx: Context, signResultData: SignResultData, signFlag: Int, signStatusCode: Int): Single<SignSubmitOther> {

        // If the server does not answer within 10000 ms, the Single fails with a timeout and
        // signResultData is left unchanged, because it is changed only in doOnSuccess.
        val single = remoteDataSource.acceptOrReject(signResultData, signFlag).timeout(10000, TimeUnit.MILLISECONDS)
                .doOnSuccess(Consumer<SignSubmitOther> {
                    // This changes the caller's own object, so the caller sees the new status even
                    // if the cache write later fails.
                    signResultData.signStatusCode = signStatusCode
                    signResultData.isSign = signFlag
                    cacheData(ctx, signResultData)
                })
        return single
    }


    /**
     * 拒绝签署用户服务协议
     */
    fun rejectSign(ctx: Context, signResultData: SignResultData): Single<SignSubmitOther> {
        return acceptOrReject(ctx, signResultData, SIGN_REJECT_FLAG, SignConstant.SIGNFAILED)
    }

    /**
     * 撤消签署用户服务协议
     */
    fun revokeSign(ctx: Context, signResultData: SignResultData): Single<SignSubmitOther> {
        return acceptOrReject(ctx, signResultData, SIGN_REJECT_FLAG, SignConstant.REVOKEDSIGN)
    }

    /**
     * 签署用户服务协议
     */
    fun acceptSign(ctx: Context, signResultData: SignResultData): Single<SignSubmitOther> {
        return acceptOrReject(ctx, signResultData, SIGN_ACCEPT_FLAG, SignConstant.SIGNSUCCESS)
    }

    /**
     * 存储签署信息
     */
    private fun cacheData(ctx: Context, signResultData: SignResultData) {
        SignLog.i(TAG, "[accept] server response success, save sign data to disk.")
        // A failed save only skips the success log. The error is not passed on, and the submit
        // Single still succeeds.
        val isSaved = localDataSource.saveSignResultData(ctx, signResultData)
        if (isSaved) {
            SignLog.i(TAG, "[accept] save sign data to disk success.")
        }
    }

    /**
     * 查询签署历史纪录
     */
    fun querySignList(ctx: Context): Single<ArrayList<SignHistoryEntity>> {
        // With no cache, this fails before any remote call. Otherwise the cached userId, appId and
        // fromArea select the list, and each entry's isLastest is set true only at index 0.
        val single = getSignResultData(ctx).flatMap {
            remoteDataSource
                    .querySignList(it.userId, it.appId, it.fromArea)
                    .map { listOtherEntity -> listOtherEntity.userSignList }
                    .doOnSuccess(Consumer<ArrayList<SignHistoryEntity>> { list -> list.forEachIndexed { index, signHistoryEntity -> signHistoryEntity.isLastest = index == 0 } })
        }
        return single
    }
}
