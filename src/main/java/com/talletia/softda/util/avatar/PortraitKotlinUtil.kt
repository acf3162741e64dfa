/*
 * Loads user, public-account and group avatars into ImageViews. It keeps a preferences-backed map
 * from id to url, MD5-named local image files, Glide loads cropped to a circle, and account-detail
 * requests for ids with no stored url. Fills first ask getLogoUrl. Ids without a url are marked in
 * nullLogoSet and fetched on the io scheduler, and their results are stored through saveLogoUrl
 * before the view is filled again. Views carry two tags, head_user_id and head_image_url, which
 * the async paths check again so that a reused view is not painted with a stale image. Pending
 * subscriptions share compositeDisposable, and canSend with mainHandler limits the delayed
 * UserLogoChangeEvent to one per second.
 */
package com.talletia.softda.util.avatar

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import com.bumptech.glide.request.target.CustomTarget
import com.talletia.softda.R
import com.talletia.softda.appservice.router.AppServices
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil
import com.talletia.softda.util.ExecutorUtil
import com.talletia.softda.util.FileUtil
import com.talletia.softda.util.SipDeviceUtil
import com.talletia.softda.util.UcsLogger
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import jp.wasabeef.glide.transformations.CropCircleTransformation
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread

object PortraitKotlinUtil {
    private const val TAG = "PortraitKotlinUtil"
    /**
     * Holds account-detail subscriptions. The fill paths delete their own entry when they finish.
     * The forced-update and batch paths add theirs without deleting them, and nothing in this
     * object clears or disposes the set.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Marks ids whose avatar url is not known. Ids are put before a fetch and removed when a
     * non-empty headIcon arrives or saveLogoUrl runs. An empty or failed result leaves the id
     * marked. Only the presence of a key matters, because every value put is true.
     */
    public val nullLogoSet = ConcurrentHashMap<String, Boolean>()
    /**
     * Gate for the delayed broadcast. fillPortrait sets it to false and posts runnable, which
     * posts the event and sets it back to true. So while one post is pending, more invalid files
     * add no further events.
     */
    var canSend: Boolean? = true
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted on mainHandler 1000 ms after fillPortrait meets an invalid cached image. The event
     * carries an empty id, not the id of a specific user.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            EventBus.getDefault().post(UserLogoChangeEvent(""))
            canSend = true
        }
    }


    fun fillSinglePortrait(context: Context, id: String, view: ImageView) {
        // The id is tagged first so the async callback can check whether this view still belongs
        // to the same user before painting it.
        view.setTag(R.id.head_user_id,id)
        val logoUrl = getLogoUrl(id)
        if (logoUrl.isNotEmpty()) {
            //如果本地有头像则使用
            fillPortrait(context, logoUrl, view, false)
        } else {
            //否则去获取userdetail
            view.setImageDrawable(context.getDrawable(R.drawable.ico_msg_user_head))
            // The default icon is shown and the id is marked before the request, so the view has
            // an image while the fetch runs.
            nullLogoSet.put(id, true)
            // Declared before assignment so the lambdas can capture it and read it later. The add
            // at the end skips a subscription that has already been disposed.
            var disposable: Disposable? = null
            disposable = AppServices.getAccountService()!!.getAccountDetails(id, true)
                    .compose(SingleTransformer { it ->
                        it.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                    })
                    .subscribe({
                        disposable?.let { d -> compositeDisposable.delete(d) }
                        // Only a non-empty headIcon is saved. The view is filled again only if its
                        // head_user_id tag still equals the requested id, because it may have been
                        // rebound while the request ran.
                        if (null != it && !TextUtils.isEmpty(it.headIcon)) {
                            //如果返回的头像不为空，则使用，并且记录
                            saveLogoUrl(it.employeeShortId, it.headIcon)
                            nullLogoSet.remove(it.employeeShortId)
                            //判断ImageView是否对应刚刚那个id
                            var ivId = view.getTag(R.id.head_user_id)
                            if (ivId?.toString().equals(id)) {
                                fillPortrait(context, it.headIcon, view, false)
                            }
                        } else if (view.getTag(R.id.head_user_id)?.toString().equals(id)) {
                            //没有头像
                            view.setImageDrawable(context.getDrawable(R.drawable.ico_msg_user_head))
                        }
                        //写入联系人map和缓存
                        val sip = "sip:${it.employeeShortId}${SipDeviceUtil.COMPANY_DOMAIN}"
                        GroupNameUtil.saveName(sip,it.name)
                        GroupNameUtil.putCachedName(sip,it.nameEn)
                    },{
                        disposable?.let { d -> compositeDisposable.delete(d) }
                        // Only a ServiceApiFailureError resets the view to the default icon and
                        // logs. Other errors leave the view as it is.
                        if (it is ServiceApiFailureError) {
                            nullLogoSet.put(id, true)
                            view.setImageDrawable(context.getDrawable(R.drawable.ico_msg_user_head))
                            UcsLogger.logDebug(TAG, "fillSinglePortrait id=$id${it.message}")
                        }
                    }
                    )
            disposable?.let { d -> if (!d.isDisposed) compositeDisposable.add(d) }
        }
    }

    /**
     * 读取本地图片填充图片
     */
    fun fillGroupPortraitFromLocal(context: Context, filePath: String, view: ImageView) {
        // Activity已销毁或正在结束时不再进行Glide请求
        val defaultIcon = R.drawable.ico_msg_user_head
        // context must be an Activity, or this cast throws.
        val mContext = context as Activity
        // Activity.isDestroyed exists only from API 17, hence the version check.
        if (mContext.isFinishing || (Build.VERSION.SDK_INT >= 17 && mContext.isDestroyed)) return
        val mRef: WeakReference<ImageView> = WeakReference(view)
        if (mRef.get() == null) {
            return
        }
        // The caller must already have set head_image_url to this filePath. If the tag is missing
        // or different, nothing loads.
        val tag = view.getTag(R.id.head_image_url)
        //界面复用，只有ImageView最新要显示的路径和本次路径相同才加载
        if (tag == null || tag != filePath) {
            return
        }
        val simpleTarget: CustomTarget<Bitmap> = CirclePortraitTarget(mRef, filePath, defaultIcon)
        // The bitmap is decoded to the view's width and height as they are at call time.
        GlideUtils.loadImageIntoCustomTarget(context, filePath, simpleTarget, GlideOptions.Builder().asBitmap()
                .override(mRef.get()!!.width, mRef.get()!!.height)
                .fitCenter()
                .placeHolderResId(defaultIcon)
                .errorResId(defaultIcon)
                .donAnimate()
                .transform(CropCircleTransformation())
                .build())
    }

    /**
     * 网络获取头像拼图填充
     */
    fun fillGroupPortraitFromMerge(context: Context, groupUri: String, idList: List<String>, view: ImageView) {
        // The group uri and the current head_image_url are saved so saveGroupPortrait can paint
        // only if both tags are still unchanged when the merge finishes.
        view.setTag(R.id.head_user_id, groupUri)
        val imageTag = view.getTag(R.id.head_image_url)
        val nullUrls = mutableListOf<String>()
        val urls = mutableListOf<String>()
        // Splits ids into known and missing. For example, idList ["a","b","00000000"] where only
        // "a" has a stored url gives urls [urlA,"00000000"] and nullUrls ["b"].
        for (id in idList) {
            val logoUrl = getLogoUrl(id)
            // An id equal to "00000000" is never fetched. It goes into urls as itself, marking the
            // list as incomplete for MerGroupHead.
            if (TextUtils.isEmpty(logoUrl) && "00000000" != id) {
                nullUrls.add(id)
            } else {
                urls.add(if ("00000000" == id) id else logoUrl)
            }
        }
        if (!nullUrls.isEmpty()) {
            //把ID加入到nullLogoSet
            for (id in nullUrls) {
                nullLogoSet.put(id, true)
            }
            var disposable: Disposable? = null
            // One batch request covers every missing id. The headIcon urls it returns are appended
            // after the known entries, so the order in urls can differ from idList.
            disposable = AppServices.getAccountService()!!.getAccountDetails(nullUrls)
                    .compose(SingleTransformer { it ->
                        it.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                    })
                    .subscribe({
                        disposable?.let { d -> compositeDisposable.delete(d) }
                        // Accounts with an empty headIcon add nothing to urls, so the merge can
                        // use fewer sources than idList has ids.
                        if (!it.isEmpty()) {
                            //获取到头像
                            for (accountDetails in it) {
                                if (!TextUtils.isEmpty(accountDetails.headIcon)) {
                                    nullLogoSet.remove(accountDetails.employeeShortId)
                                    urls.add(accountDetails.headIcon)
                                    saveLogoUrl(accountDetails.employeeShortId, accountDetails.headIcon)
                                }
                                val sip = "sip:${accountDetails.employeeShortId}${SipDeviceUtil.COMPANY_DOMAIN}"
                                GroupNameUtil.saveName(sip,accountDetails.name)
                                GroupNameUtil.putCachedName(sip,accountDetails.nameEn)
                            }
                        }
                        // This runs even if no details came back, merging whatever urls were
                        // already known. On an error the known urls are merged as well.
                        saveGroupPortrait(context, groupUri, urls, view, imageTag)
                    },{
                        disposable?.let { d -> compositeDisposable.delete(d) }
                        if (it is ServiceApiFailureError) {
                            UcsLogger.logDebug(TAG, "fillGroupPortrait error=${it.message}")
                        }
                        saveGroupPortrait(context, groupUri, urls, view, imageTag)
                    })
            disposable?.let { d -> if (!d.isDisposed) compositeDisposable.add(d) }
        } else {
            // Every id already has a url or is "00000000", so the merge starts at once without a
            // network call.
            saveGroupPortrait(context, groupUri, urls, view, imageTag)
        }
    }

    fun fillPubAccPortrait(context: Context, id: String, logoUrl: String, imageView: ImageView) {
        // The same path as a user portrait, but the public-account icon is used as the
        // placeholder.
        fillPortrait(context, logoUrl, imageView, true)
    }

    /**
     * 填头像
     */
    fun fillBusinessAccountPortrait(context: Context, logoUrl: String, imageView: ImageView,isSession:Boolean) {
        val filePath = if (!logoUrl.startsWith("http://") && !logoUrl.startsWith("https://")) logoUrl else FileUtil.getMD5ImageFilePath(logoUrl)
        imageView.setTag(R.id.head_image_url,filePath)

        // A file already on disk is decoded from its path. isSession only switches the placeholder
        // and error icon to the work-notify default.
        if(File(filePath).exists())
        {
            if(isSession)
            {
                val defaultIcon = R.drawable.default_work_notify_icon
                val mContext = context as Activity
                if (mContext.isFinishing || (Build.VERSION.SDK_INT >= 17 && mContext.isDestroyed)) return
                val mRef: WeakReference<ImageView> = WeakReference(imageView)
                if (mRef.get() == null) return
                val tag = imageView.getTag(R.id.head_image_url)
                if (tag == null || tag != filePath) return
                val simpleTarget: CustomTarget<Bitmap> = CirclePortraitTarget(mRef, filePath, defaultIcon)
                GlideUtils.loadImageIntoCustomTarget(context, filePath, simpleTarget, GlideOptions.Builder().asBitmap()
                        .override(mRef.get()!!.width, mRef.get()!!.height)
                        .fitCenter()
                        .placeHolderResId(defaultIcon)
                        .errorResId(defaultIcon)
                        .donAnimate()
                        .transform(CropCircleTransformation())
                        .build())
            }else{
                val defaultIcon = R.drawable.ico_msg_user_head
                val mContext = context as Activity
                if (mContext.isFinishing || (Build.VERSION.SDK_INT >= 17 && mContext.isDestroyed)) return
                val mRef: WeakReference<ImageView> = WeakReference(imageView)
                if (mRef.get() == null) return
                val tag = imageView.getTag(R.id.head_image_url)
                if (tag == null || tag != filePath) return
                val simpleTarget: CustomTarget<Bitmap> = CirclePortraitTarget(mRef, filePath, defaultIcon)
                GlideUtils.loadImageIntoCustomTarget(context, filePath, simpleTarget, GlideOptions.Builder().asBitmap()
                        .override(mRef.get()!!.width, mRef.get()!!.height)
                        .fitCenter()
                        .placeHolderResId(defaultIcon)
                        .errorResId(defaultIcon)
                        .donAnimate()
                        .transform(CropCircleTransformation())
                        .build())
            }

        } else {
            // With no local file, the remote logoUrl is loaded into SavedCirclePortraitTarget,
            // which is also given the local filePath. This request has no size override and no
            // donAnimate.
            val defaultIcon = R.drawable.ico_msg_user_head
            val mContext = context as Activity
            if (mContext.isFinishing || (Build.VERSION.SDK_INT >= 17 && mContext.isDestroyed)) return
            val mRef: WeakReference<ImageView> = WeakReference(imageView)
            if (mRef.get() == null) return
            val tag = imageView.getTag(R.id.head_image_url)
            if (tag == null || tag != filePath) return
            val simpleTarget: CustomTarget<Bitmap> = SavedCirclePortraitTarget(mRef, filePath, defaultIcon)
            GlideUtils.loadImageIntoCustomTarget(context, logoUrl, simpleTarget, GlideOptions.Builder().asBitmap()
                    .fitCenter()
                    .transform(CropCircleTransformation())
                    .placeHolderResId(defaultIcon)
                    .errorResId(defaultIcon)
                    .build())
        }
    }

    private fun fillPortrait(context: Context, logoUrl: String, imageView: ImageView, isPub: Boolean) {
        val filePath = if (!logoUrl.startsWith("http://") && !logoUrl.startsWith("https://")) logoUrl else FileUtil.getMD5ImageFilePath(logoUrl)
        // The placeholder and error icon depend on isPub.
        var defaultIcon = R.drawable.ico_msg_user_head
        if (isPub) {
            defaultIcon = R.drawable.icon_publicno
        }
        imageView.setTag(R.id.head_image_url, filePath)

        // This early exit checks only Activity contexts. The branches below still cast context to
        // Activity.
        if (context is Activity) {
            val mContext = context
            if (mContext.isDestroyed || mContext.isFinishing)
                return
        }

        val imgFile = File(filePath)
        if (imgFile.exists()) {
            //如果文件存在但不是有效图片，记录日志并延迟通知刷新头像
            if (FileUtil.isInvalidImage(filePath)) {
                UcsLogger.logDebug(TAG, "fillPortrait filePath:$filePath fileSize:${imgFile.length()}")
                // For example, three invalid files met within one second post runnable only once,
                // because the second and third see canSend as false.
                if(canSend == true) {
                    canSend = false
                    mainHandler.postDelayed(runnable, 1000)
                }

                imageView.postDelayed(object : Runnable {
                    override fun run() {
                        ExecutorUtil.executeSingle(object : Runnable {
                            override fun run() {
                                val imgFile2 = File(filePath)
                                UcsLogger.logDebug(TAG, "fillPortrait filePath:$filePath lastFile fileSize:${imgFile2.length()}")
                            }
                        })
                    }
                }, 100)
                return
            }

            val mContext = context as Activity
            if (mContext.isFinishing || (Build.VERSION.SDK_INT >= 17 && mContext.isDestroyed)) return
            val mRef: WeakReference<ImageView> = WeakReference(imageView)
            if (mRef.get() == null) {
                return
            }
            val tag = imageView.getTag(R.id.head_image_url)
            //界面复用，只有ImageView最新要显示的路径和本次路径相同才加载
            if (tag == null || tag != filePath) {
                return
            }
            // Valid local file: the view is sized and cropped to a circle from disk, like the
            // local group fill.
            val simpleTarget: CustomTarget<Bitmap> = CirclePortraitTarget(mRef, filePath, defaultIcon)
            GlideUtils.loadImageIntoCustomTarget(context, filePath, simpleTarget, GlideOptions.Builder().asBitmap()
                    .override(mRef.get()!!.width, mRef.get()!!.height)
                    .fitCenter()
                    .placeHolderResId(defaultIcon)
                    .errorResId(defaultIcon)
                    .donAnimate()
                    .transform(CropCircleTransformation())
                    .build())
        } else {
            val mContext = context as Activity
            if (mContext.isFinishing || (Build.VERSION.SDK_INT >= 17 && mContext.isDestroyed)) return
            val mRef: WeakReference<ImageView> = WeakReference(imageView)
            if (mRef.get() == null) {
                return
            }
            val tag = imageView.getTag(R.id.head_image_url)
            if (tag == null || tag != filePath) {
                return
            }
            // Missing file: the remote logoUrl is loaded, and the target gets filePath, the MD5
            // path the url maps to.
            val simpleTarget: CustomTarget<Bitmap> = SavedCirclePortraitTarget(mRef, filePath, defaultIcon)
            GlideUtils.loadImageIntoCustomTarget(context, logoUrl, simpleTarget, GlideOptions.Builder().asBitmap()
                    .fitCenter()
                    .transform(CropCircleTransformation())
                    .placeHolderResId(defaultIcon)
                    .errorResId(defaultIcon)
                    .build())
        }
    }

    /**
     * 合成群头像并显示
     */
    private fun saveGroupPortrait(context: Context, groupUri: String, loadedList: List<String>, view: ImageView, imageTag: Any?) {
        // The merge runs on the cached executor. The bitmap is set on the UI thread only if both
        // tags still hold the values taken when the fill began. A failure is only logged, and the
        // view keeps its earlier image.
        ExecutorUtil.executeCached(object : Runnable {
            override fun run() {
                MerGroupHead.mergeGroupHead(groupUri, loadedList, object : MergeGroupHeadListener  {
                    override fun onResourceReady(bitmap: Bitmap, localPath: String) {
                        context.runOnUiThread {
                            if (view.getTag(R.id.head_user_id) == groupUri && view.getTag(R.id.head_image_url) == imageTag)
                                view.setImageBitmap(bitmap)
                        }
                    }

                    override fun onMergeFailed(error: String) {
                        UcsLogger.logDebug(TAG, error)
                    }
                })
            }
        })
    }


    /**
     * 保存头像数据
     */
    fun saveLogoUrl(id: String?, logoUrl: String?) {
        // Stores the id-to-url mapping, then unmarks the id so it no longer counts as missing.
        PortraitPreferencesUtil.setString(id, logoUrl)
        if (nullLogoSet.containsKey(id))
            nullLogoSet.remove(id)
    }


    /**
     * 获取头像地址，有md5计算本地路径则返回本地路径，否则就是http路径
     */
    fun getLogoUrl(id: String): String {
        // An empty id gives "". With a stored url, the MD5 local path is returned only if that
        // file exists and is a valid image; otherwise the stored remote url is returned. An empty
        // string is returned when nothing is stored.
        return if (id.isEmpty()) {
            ""
        } else {
            val url = PortraitPreferencesUtil.getString(id, "")
            if (url.isNotEmpty()) {
                val filePath = FileUtil.getMD5ImageFilePath(url)
                val file = File(filePath)
                if (file.exists() && !FileUtil.isInvalidImage(filePath)) {
                    filePath
                } else {
                    url
                }
            } else {
                url
            }
        }
    }

    /**
     * Unlike getLogoUrl, this checks only that the file exists and not that the image is valid. It
     * returns "" rather than the remote url.
     */
    fun getLogoLocal(id: String): String {
        val url = PortraitPreferencesUtil.getString(id, "")
        if (url.isNotEmpty()) {
            val filePath = FileUtil.getMD5ImageFilePath(url)
            val file = File(filePath)
            if (file.exists()) {
                return filePath
            }
        }
        return ""
    }

    /**
     * 强制更新头像
     */
    fun forceUpdateAccountDetail(uri: String) {
        // An empty uri is ignored.
        if (uri.isEmpty()) {
            return
        }
        // The user id is taken from the uri. Names here are keyed by the full uri passed in, while
        // the fill paths build the key from "sip:", the id and COMPANY_DOMAIN.
        val id = SipDeviceUtil.getUserFromSipUri(uri)
        UcsLogger.logInfo(TAG, "forceUpdateAccountDetail id=$id")
        ExecutorUtil.executeCached(object : Runnable {
            override fun run() {
                // Results are observed on Schedulers.single(), so these callbacks and the EventBus
                // posts in them are not on the main thread.
                compositeDisposable.add(AppServices.getAccountService()!!.getAccountDetails(id, true)
                        .compose(SingleTransformer { it ->
                            it.subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.single())
                        })
                        .subscribe({
                            // An empty headIcon only marks the id; any url stored earlier is kept.
                            if (TextUtils.isEmpty(it.headIcon)) {
                                nullLogoSet.put(id, true)
                            } else {
                                //为空时也会发送UserLogoChangeEvent
                                val logoUrl = PortraitPreferencesUtil.getString(id, "")
                                if (TextUtils.isEmpty(logoUrl) || !logoUrl.equals(it.headIcon, true)) {
                                    saveLogoUrl(id, it.headIcon)
                                    PortraitUpdateUtil.changeGroupHead(id)

                                    EventBus.getDefault().post(UserLogoChangeEvent(id))
                                }
                            }

                            GroupNameUtil.saveName(uri,it.name)
                            GroupNameUtil.putCachedName(uri,it.nameEn)

                            //这里增加一个发通知名称变化的
                            EventBus.getDefault().post(UserNameChangeEvent(id))

                        },{
                            if (it is ServiceApiFailureError) {
                                UcsLogger.logError(TAG, "forceUpdateAccountDetail id=$id${it.message}")
                            }
                        }
                        )
                )
            }
        })
    }

    /**
     * Marks every id, fetches them in one batch, and stores each non-empty headIcon (saveLogoUrl
     * also unmarks it). Ids without an icon stay marked. callBack gets reqId on
     * Schedulers.single(). onError is called for any error, but only a ServiceApiFailureError is
     * logged.
     */
    fun batchGetDetails(reqId: String, list: List<String>,callBack:AccountDetailsListener){
        for (id in list) {
            nullLogoSet.put(id, true)
        }
        compositeDisposable.add(AppServices.getAccountService()!!.getAccountDetails(list.toMutableList())
        .compose(SingleTransformer { it ->
            it.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.single())
        })
        .subscribe({
            if (!it.isEmpty()) {
                //获取到头像
                for (accountDetails in it) {
                    if (!TextUtils.isEmpty(accountDetails.headIcon)) {
                        saveLogoUrl(accountDetails.employeeShortId, accountDetails.headIcon)
                    }
                }
            }
            callBack.onSuccess(reqId,it)
        },{
            if (it is ServiceApiFailureError) {
                UcsLogger.logError(TAG, "fillGroupPortrait error=${it.message}")
            }
            callBack.onError(reqId)
        }))
    }
}
