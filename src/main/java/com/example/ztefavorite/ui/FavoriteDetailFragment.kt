/*
 * Shows one saved favorite chat message, built from a JSON string passed in the fragment
 * arguments. loadDetail parses it, fills the sender header, time and title from the first chat
 * entry, and then picks one of four layouts by dataType: image (5), text (1), audio (2) or video
 * (3). It also stores the id and URL fields that onClick reads later, so loadDetail must run
 * before any click is handled. Image and video taps and large-image downloads go to a message
 * service resolved lazily through the router. Long-press menu events arrive over EventBus and
 * toggle speaker mode, with a hint that hides itself after 2 seconds.
 */
package com.example.ztefavorite.ui

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.framework.base.templates.BaseFragment
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.EnterFavoriteMsgParam
import cn.com.talletia.router.message.bean.FavoriteAttachDownLoadParam
import cn.com.talletia.router.userhead.UserHeadImageInterFace

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.example.ztefavorite.R
import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.bean.FavoriteMsgChatInfo
import com.example.ztefavorite.bean.ImMessage
import com.example.ztefavorite.bean.RecordUrlStartAndEnd
import com.example.ztefavorite.bean.event.FavoriteLongClickEvent
import com.example.ztefavorite.util.DensityUtils
import com.example.ztefavorite.view.AudioMediaPlayer
import com.example.ztefavorite.widget.LongClickAudioMenu
import com.google.gson.reflect.TypeToken

import java.io.File
import java.util.ArrayList

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavoriteDetailFragment : BaseFragment(), View.OnClickListener {
    /**
     * Resolved on first use. The result is logged with its class name (or "null") and a short
     * caller stack trace, then cast to the non-null interface type, so a route that yields nothing
     * throws on first access.
     */
    private val messageServiceLazy = lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
        service as IMessageInterface
    }

    /**
     * Same lazy router lookup and logging as the message service, for the service that fills
     * sender portraits.
     */
    private val userHeadServiceLazy = lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_user_head/UserHeadImageService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_user_head/UserHeadImageService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
        service as UserHeadImageInterFace
    }
    companion object Factory {
        /**
         * Stores the raw favorite JSON under "favoriteContent". loadDetail reads it back with !!,
         * so a null value only fails once the view is built.
         */
        fun newInstance(favoriteContent: String?): FavoriteDetailFragment {
            val args = Bundle()
            args.putString("favoriteContent", favoriteContent)
            val fragment = FavoriteDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The next three fields are copied from the parsed favorite and read back in onClick and in
     * download and open requests.
     */
    private var favoriteId: String? = null
    private var msgId: String? = null
    private var favoriteContent: String? = null
    private var localPath: String? = null
    /**
     * Holds largeUrl for images and url for audio and video; originUrl is set only in the image
     * branch.
     */
    private var mediaUrl: String? = null
    private var originUrl: String? = null
    private var dataType: Int? = null
    private var sourceName: String? = null
    /**
     * Timestamp of the latest speaker hint, reset to 0 when the hint hides. Each delayed hide task
     * compares its captured copy against it, so only the newest task hides the hint.
     */
    private var lastSpeakerToggleTime: Long = 0
    private var audioManager: AudioManager? = null
    /**
     * Created once and reused if loadDetail runs again.
     */
    private var longClickMenu: LongClickAudioMenu? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_favorite_detail, container, false)
    }

    /**
     * The guard avoids a second registration, which EventBus rejects. onViewCreated repeats it
     * because onDestroyView unregisters, so a rebuilt view registers again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        loadDetail()
    }

    fun loadDetail() {
        // Two-stage parse: the favorite JSON gives FavoriteInfo, whose msgContent is itself a JSON
        // list of chat entries.
        favoriteContent = arguments!!.getString("favoriteContent")

        val favoriteInfo = GsonUtils.fromJson3(
            favoriteContent!!,
            FavoriteInfo::class.java
        )
        // A TypeToken is needed because a plain class literal cannot carry the List element type
        // through generic erasure.
        val tokenType = object : TypeToken<List<FavoriteMsgChatInfo>>() {}.type
        val chatInfos: List<FavoriteMsgChatInfo> =
            GsonUtils.fromJson2(favoriteInfo.msgContent, tokenType)
        favoriteId = favoriteInfo.id
        msgId = favoriteInfo.msgId
        dataType = favoriteInfo.dataType

        // Only the first chat entry is used, so an empty list throws here. An empty senderType
        // fills the portrait by senderId through the user head service; otherwise senderImage is
        // loaded as a circle.
        if (TextUtils.isEmpty(chatInfos[0].senderType)) {
            getUserHeadService().fillUserHead(activity!! ,chatInfos[0].senderId,
                    this.requireView().findViewById(R.id.ivFavoriteDetailPotrait))
        }else{
            GlideUtils.loadCircleImage(requireContext(), chatInfos[0].senderImage, this.requireView().findViewById(R.id.ivFavoriteDetailPotrait))

        }

        // The English name is used only when the language is English and that name is non-empty.
        // The id is appended with no separator, so name "A" and id "123" show as "A123".
        var senderName = if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(chatInfos[0].senderEnName)) chatInfos[0].senderEnName else chatInfos[0].senderCnName
        this.requireView().findViewById<TextView>(R.id.tvFavoriteDetailsenderName).text = senderName + chatInfos[0].senderId
        // The same sendTime is parsed once per view and formatted two ways: once for the message
        // line and once for the top time.
        this.requireView().findViewById<TextView>(R.id.tvFavoriteDetailsendTime).text = DensityUtils.formatSendTime(DensityUtils.parseSendTime(chatInfos[0].sendTime))
        this.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTopTime).text = DensityUtils.formatTopTime(DensityUtils.parseSendTime(chatInfos[0].sendTime))

        // Kept in a field because the title prompt shown by TitleTouchListener displays it later.
        sourceName = if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) favoriteInfo.sourceEn else favoriteInfo.source
        this.requireView().findViewById<TextView>(R.id.tv_title).text = sourceName
        this.requireView().findViewById<TextView>(R.id.tv_title).setOnTouchListener(TitleTouchListener())

        // Kept for toggleSpeakerMode, which switches the speakerphone through this manager.
        audioManager = activity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (longClickMenu == null) {
            longClickMenu = LongClickAudioMenu(context)
        }

        this.requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })

        // Image source preference: the origin file (kind 3, url) first, then the large file (kind
        // 2, largeUrl), then the thumbnail (kind 1). Only the thumbnail case asks for a download.
        // For example, with no origin or large file on disk, the thumbnail is shown and a download
        // of largeUrl is requested.
        if (dataType == 5) {
            this.requireView().findViewById<ImageView>(R.id.ivFavoriteDetailsendImg).setOnClickListener(this)
            this.requireView().findViewById<ImageView>(R.id.ivFavoriteDetailsendImg).visibility = View.VISIBLE
            mediaUrl = favoriteInfo.largeUrl
            originUrl = favoriteInfo.url
            localPath = DensityUtils.getLocalFilePath(1, favoriteInfo.id!!, favoriteInfo.thumbnailUrl!!)
            val existLargePath = DensityUtils.isFileExists(2, favoriteId, mediaUrl)
            val showOriginPath = DensityUtils.isFileExists(3, favoriteId, originUrl)
            if (showOriginPath) {
                val str = DensityUtils.getLocalFilePath(3, favoriteId!!, favoriteInfo.url!!)
                GlideUtils.loadImage(activity!!, File(str), this.requireView().findViewById(R.id.ivFavoriteDetailsendImg), GlideOptions.Builder().donAnimate()
                        .transformations(FitCenter(), RoundedCornersTransformation(15, 0)).build())
            } else if (existLargePath) {
                val str = DensityUtils.getLocalFilePath(2, favoriteId!!, mediaUrl!!)
                GlideUtils.loadImage(activity!!, File(str), this.requireView().findViewById(R.id.ivFavoriteDetailsendImg), GlideOptions.Builder().donAnimate()
                        .transformations(FitCenter(), RoundedCornersTransformation(15, 0)).build())
            } else {
                GlideUtils.loadImage(activity!!, File(localPath), this.requireView().findViewById(R.id.ivFavoriteDetailsendImg), GlideOptions.Builder().donAnimate()
                        .transformations(FitCenter(), RoundedCornersTransformation(15, 0)).build())
                // Uses kind 2 and urlType 2, the same kind that isFileExists(2, ...) checks here
                // and in onClick. A tap opens the viewer only after this file exists.
                val downloadParam = FavoriteAttachDownLoadParam()
                downloadParam.favoriteId = favoriteId
                downloadParam.msgId = msgId
                downloadParam.fileName = DensityUtils.getFileName(2, favoriteId, mediaUrl)
                downloadParam.savePath = DensityUtils.getSavePath()
                downloadParam.reqId = DensityUtils.getReqId()
                downloadParam.url = favoriteInfo.largeUrl
                downloadParam.urlType = 2
                downloadParam.userId = AccountApiUtils.getCurrUserNo()
                getMessageService().downLoadFavoriteMsgAttach(downloadParam)
            }
        } else if (dataType == 1) {
            // LinkMovementMethod is what lets the URL spans receive clicks. buildTextWithLinks
            // already sets the text, and this line sets its returned builder again.
            this.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTxt).visibility = View.VISIBLE
            this.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTxt).text = buildTextWithLinks(chatInfos[0].cnChatMsg)
            this.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTxt).movementMethod = LinkMovementMethod.getInstance()

        } else if (dataType == 2) {
            // Places the menu's bottom edge at the screen y of rl_edit. Returning true consumes
            // the long press.
            this.requireView().findViewById<AudioMediaPlayer>(R.id.tvFavoriteDetailAudio).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    val message = ImMessage()
                    message.messageType = 36

                    val locations = IntArray(2)
                    requireView().findViewById<RelativeLayout>(R.id.rl_edit).getLocationOnScreen(locations)
                    longClickMenu!!.setBottomSide(locations[1])
                    longClickMenu!!.show(v)

                    return true
                }
            })

            // Audio plays from the local path of kind 4 built from url. A null duration throws at
            // the !! below.
            mediaUrl = favoriteInfo.url
            this.requireView().findViewById<AudioMediaPlayer>(R.id.tvFavoriteDetailAudio).setUrl(DensityUtils.getLocalFilePath(
                    4, favoriteId!!, mediaUrl!!))
            DensityUtils.setAudioDuration(this.requireView().findViewById(R.id.tvFavoriteDetailAudio), favoriteInfo.duration!!)
            this.requireView().findViewById<AudioMediaPlayer>(R.id.tvFavoriteDetailAudio).visibility = View.VISIBLE

        } else if (dataType == 3) {
            // The duration is shown as its number plus the seconds label, e.g. 15 becomes "15"
            // followed by that string. Only the thumbnail is loaded here; the video itself is
            // resolved on tap.
            this.requireView().findViewById<LinearLayout>(R.id.llFavoriteDetailVideo).setOnClickListener(this)
            mediaUrl = favoriteInfo.url
            this.requireView().findViewById<TextView>(R.id.tvFavoriteVideoSec).text = favoriteInfo.duration.toString() + getString(R.string.favorite_detail_sec)
            localPath = DensityUtils.getLocalFilePath(1, favoriteInfo.id!!, favoriteInfo.thumbnailUrl!!)
            this.requireView().findViewById<LinearLayout>(R.id.llFavoriteDetailVideo).visibility = View.VISIBLE
            GlideUtils.loadImage(activity, File(localPath), this.requireView().findViewById(R.id.ivFavoriteDetailVideo))
        }
    }

    /**
     * The message service first turns the raw text into rich text. That text is set on the view so
     * DensityUtils.addLinks can add URL spans to the view's own text. Each URLSpan found there is
     * then passed to handleUrlSpan together with the rich text and one shared list of start/end
     * records.
     */
    private fun buildTextWithLinks(text: String?): SpannableStringBuilder {
        val richText = getMessageService().parseEmotionUrlClick(activity, text, arrayOf(" "))
        this.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTxt).text = richText
        DensityUtils.addLinks(this.requireView().findViewById(R.id.tvFavoriteDetailTxt))
        val tvText = this.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTxt).text
        // Span handling runs only when the view's text is Spannable; otherwise the rich text is
        // returned unchanged.
        if (tvText is Spannable) {
            val end = tvText.length
            val spannable = tvText
            val spans = spannable.getSpans(0, end, URLSpan::class.java)
            val spanStrList = ArrayList<RecordUrlStartAndEnd>()
            for (itemSpan in spans) {
                DensityUtils.handleUrlSpan(itemSpan, richText, spannable, requireContext(), spanStrList)
            }
        }
        return richText
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealLongMenuEvent(event: FavoriteLongClickEvent) {
        val isSpeaker = DensityUtils.isSpeakerOff()
        DensityUtils.setSpeakerOff(!isSpeaker)
        if (isSpeaker) {
            showSpeakerModeHint()
        } else {
            showSpeakerModeHint()
        }
        toggleSpeakerMode()
    }

    /**
     * Defaults to the "on" icon and text and switches to "off" when the flag says speaker off. The
     * icon needs explicit bounds, because setCompoundDrawables draws nothing without them.
     */
    private fun showSpeakerModeHint() {
        var tip = R.string.speaker_mode_on
        var drawable = activity!!.getDrawable(R.mipmap.speaker_on)!!
        // Captured before posting, so a toggle within the 2000 ms changes the field and the older
        // task does nothing.
        lastSpeakerToggleTime = System.currentTimeMillis()
        val loaClastSpeakerToggleTime = lastSpeakerToggleTime
        if (DensityUtils.isSpeakerOff()) {
            drawable = activity!!.getDrawable(R.mipmap.speaker_off)!!
            tip = R.string.speaker_mode_off
        }
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        this.requireView().findViewById<TextView>(R.id.speaker_mode_off_tv).setCompoundDrawables(drawable, null, null, null)
        this.requireView().findViewById<TextView>(R.id.speaker_mode_off_tv).setText(tip)
        this.requireView().findViewById<RelativeLayout>(R.id.speaker_mode_off_rl).visibility = View.VISIBLE
        // Hide the hint only if no newer toggle happened in the meantime
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (loaClastSpeakerToggleTime == lastSpeakerToggleTime) {
                    hideSpeakerModeLayout()
                }
            }
        }, 2000)
    }

    /**
     * Speakerphone is on exactly when the stored flag is not "off".
     */
    private fun toggleSpeakerMode() {
        if (!DensityUtils.isSpeakerOff()) {
            DensityUtils.setSpeakerphoneOn(audioManager, true)
        } else {
            DensityUtils.setSpeakerphoneOn(audioManager, false)
        }
    }

    /**
     * Resetting to 0 also stops any pending task from matching. The view may be destroyed by the
     * time the delay fires, hence the null check.
     */
    private fun hideSpeakerModeLayout() {
        lastSpeakerToggleTime = 0
        if (this.view?.findViewById<RelativeLayout>(R.id.speaker_mode_off_rl) != null) {
            this.requireView().findViewById<RelativeLayout>(R.id.speaker_mode_off_rl).visibility = View.GONE
        }
    }

    /**
     * An image tap opens the viewer (openType 1) only when the large file exists; otherwise it
     * does nothing. originPath stays "" unless the origin file is on disk too.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.ivFavoriteDetailsendImg) {
            val existLargePath = DensityUtils.isFileExists(2, favoriteId, mediaUrl)
            var existOriginPath: Boolean = DensityUtils.isFileExists(3, favoriteId, originUrl)

            var originPath = ""
            if (existLargePath) {
                val bigPath = DensityUtils.getLocalFilePath(2, favoriteId!!, mediaUrl!!)
                if (existOriginPath) {

                    originPath = DensityUtils.getLocalFilePath(3, favoriteId!!, originUrl!!)
                }
                val param = EnterFavoriteMsgParam()
                param.bigPath = bigPath
                param.content = favoriteContent
                param.favoriteId = favoriteId
                param.openType = 1
                param.reqId = DensityUtils.getReqId()
                param.originPath = originPath
                param.savePath = DensityUtils.getSavePath()
                param.userId = AccountApiUtils.getCurrUserNo()
                getMessageService().enterFavoriteMsg(param)
            }
        } else if (v.id == R.id.llFavoriteDetailVideo) {
            // A video tap always opens (openType 2), with the thumbnail path as bigPath.
            // originPath is the local video file, or "" if it has not been downloaded.
            var videoPath = ""
            val existMediaPath: Boolean = DensityUtils.isFileExists(5, favoriteId, mediaUrl)
            if (existMediaPath) {
                videoPath = DensityUtils.getLocalFilePath(5, favoriteId!!, mediaUrl!!)
            }
            val param = EnterFavoriteMsgParam()
            param.bigPath = localPath
            param.content = favoriteContent
            param.favoriteId = favoriteId
            param.openType = 2
            param.reqId = DensityUtils.getReqId()
            param.originPath = videoPath
            param.savePath = DensityUtils.getSavePath()
            param.userId = AccountApiUtils.getCurrUserNo()
            getMessageService().enterFavoriteMsg(param)
        }
    }


    /**
     * Pairs with the registration in onViewCreated, so events stop once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * A press shows the full source name after 800 ms, and a release hides it 3000 ms later. Every
     * event is consumed. For example, a tap released at 100 ms shows the prompt at 800 ms and
     * hides it at 3100 ms.
     */
    inner class TitleTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            val action = event?.action
            if (action == MotionEvent.ACTION_DOWN) {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // The task fires after a delay, so the view may already be destroyed.
                        if (this@FavoriteDetailFragment.view == null) return
                        this@FavoriteDetailFragment.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTitlePrompt).text = sourceName
                        this@FavoriteDetailFragment.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTitlePrompt).visibility = View.VISIBLE
                    }
                }, 800)
            } else if (action == MotionEvent.ACTION_MOVE) {

            } else if (action == MotionEvent.ACTION_UP) {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        if (this@FavoriteDetailFragment.view?.findViewById<TextView>(R.id.tvFavoriteDetailTitlePrompt) != null) {
                            this@FavoriteDetailFragment.requireView().findViewById<TextView>(R.id.tvFavoriteDetailTitlePrompt).visibility = View.GONE
                        }
                    }
                }, 3000)
            }
            return true
        }
    }
    /**
     * The first call triggers the lazy router lookup and its log line; later calls reuse the
     * cached service.
     */
    private fun getMessageService(): IMessageInterface {
        return messageServiceLazy.value as IMessageInterface
    }
    private fun getUserHeadService(): UserHeadImageInterFace {
        return userHeadServiceLazy.value as UserHeadImageInterFace
    }
}
