/*
 * Renders a mixed list of favorited items in a RecyclerView and sends taps on them to the matching
 * viewer. getItemViewType turns each item's sourceApp, and for messages also its dataType and
 * isMerged, into a view type. onCreateViewHolder maps that type to a FavoriteHolder subclass, and
 * onBindViewHolder passes the item to that holder's bindInfo and installs click and long-click
 * handlers. Picture, video and audio holders look for a locally saved attachment and ask the
 * message service to download it when it is missing; link and merged holders do the same only when
 * a thumbnail URL is present. The click handler opens picture, video and audio details only once
 * that file exists. A search keyword kept in the companion object is shared by every adapter
 * instance and decides whether holders highlight matches, while this class changes the list
 * through its synchronized replace, append and clear methods.
 */
package com.example.ztefavorite.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.android.util.UrlUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.app.space.utils.FileUtil
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.document.ShareParamInfo
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.EnterFavoriteMsgParam
import cn.com.talletia.router.message.bean.FavoriteAttachDownLoadParam
import cn.com.talletia.router.urltransit.UrlTransitInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.example.ztefavorite.R
import com.example.ztefavorite.navigator.NavigationRouter
import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.bean.FavoriteMsgChatInfo
import com.example.ztefavorite.ui.FavoriteWebActivity
import com.example.ztefavorite.util.DensityUtils
import com.example.ztefavorite.util.FavoriteTrack
import com.google.gson.reflect.TypeToken
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.json.JSONObject
import java.io.File

/**
 * The context argument is only handed to BaseRecyclerViewAdapter; each holder gets its own context
 * from the parent view in onCreateViewHolder.
 */
class FavoriteAdapter(context: Context) :
    BaseRecyclerViewAdapter<FavoriteInfo, FavoriteAdapter.FavoriteHolder>(context) {

    /**
     * View type keys. Items from the doc and content sources use 200 and 201, message items use 1
     * to 8 by content kind, and 100 covers anything unrecognised; onCreateViewHolder only needs
     * these values to be distinct.
     */
    private val docType = 200          // 文档类型
    private val contentType = 201      // 内容类型

    private val msgTxtType = 1         // 消息文本
    private val audioType = 2            //表示音频
    private val videoType = 3            //表示视频
    private val msgDocType = 4         // 消息文档
    private val picType = 5            //表示图片
    private val msgContentType = 6     // 消息内容
    private val urlType = 7            // 链接
    private val mergedType = 8         // 合并
    private val unknownType = 100      // 未知类型

    /**
     * Set through setLongClickListener; while it is null, a long press on a row is left
     * unconsumed.
     */
    private var longClickListener: ItemLongClickListener? = null

    /**
     * State kept here is shared by every FavoriteAdapter instance and by the nested holders, which
     * are not inner classes and reach it only through the companion. The default keyword is a
     * single space, which TextUtils.isEmpty treats as non-empty, so holders take the highlighting
     * branch until resetSearchKeyword or setSearchKeyword changes it.
     */
    companion object {
        /**
         * Resolved through ARouter on the first access from any holder or click, then reused. by
         * lazy synchronizes that first initialisation, and if the initializer throws, the next
         * access tries again.
         */
        private val mMsgService: IMessageInterface by lazy {
            val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
            Logger2.info(
                "Router",
                "[getRouterService]: /cn_com_talletia_message/messageService = " +
                    (service?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
            )
            // The cast throws if navigation returned null or an object that is not an
            // IMessageInterface; the log line above records the returned class name, or "null",
            // together with the StackTraceUtils output.
            service as IMessageInterface
        }

        // 默认搜索关键词为空格
        private var searchKeyword: String = " "  // 当前搜索关键词
        /**
         * 获取搜索关键词
         */
        fun getSearchKeyword() = searchKeyword
    }

    /**
     * Only "msg" items are split further. Worked example: sourceApp "msg" with dataType 1 and
     * isMerged 1 gives mergedType (8), and the same item with isMerged 0 gives msgTxtType (1).
     * sourceApp "doc" gives 200 whatever its other fields hold, and any sourceApp outside doc,
     * content and msg gives 100.
     */
    override fun getItemViewType(position: Int): Int {
        // A null element at this position throws NullPointerException here, before any holder is
        // chosen.
        val favoriteInfo = this.list.get(position)!!
        return when (favoriteInfo.sourceApp) {
            "doc" -> docType
            "content" -> contentType
            "msg" -> {
                // 消息类型
                val dataType = favoriteInfo.dataType.toString()
                // Both fields are converted to strings before matching, so the branches below
                // compare against "0", "1" and so on rather than numbers.
                val isMerged = favoriteInfo.isMerged.toString()
                when (dataType) {
                    "1" -> {
                        // isMerged is consulted only for dataType "1"; a value other than "0" or
                        // "1" falls to audioType, so such a row is inflated with the audio layout
                        // and bound by MsgAudioViewHolder.
                        when (isMerged) {
                            "0" -> {
                                // 0: 非合并的消息
                                msgTxtType
                            }
                            "1" -> {
                                // 1: 合并的消息
                                mergedType
                            }
                            else -> {
                                // 数据异常默认音频
                                audioType
                            }
                        }
                    }
                    "2" -> {
                        // 2: 语音
                        audioType
                    }
                    "3" -> {
                        // 3: 视频
                        videoType
                    }
                    "4" -> {
                        //  4: 文件
                        msgDocType
                    }
                    "5" -> {
                        //5: 图片
                        picType
                    }
                    "6" -> {
                        //6: 内容
                        msgContentType
                    }
                    "7" -> {
                        //7: 链接
                        urlType
                    }
                    else -> {
                        // A msg dataType outside "1" to "7", for example "9", lands here and gets
                        // the empty unknown row.
                        unknownType
                    }
                }
            }
            else -> unknownType
        }
    }

    /**
     * Runs for every bind, including the rebinding of a recycled holder. Both listeners are
     * therefore set again each time, capture the item at this position and replace those left from
     * the row's previous item.
     */
    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) {
        // The type is recomputed from the item rather than read from the holder;
        // FavoriteHolder.bind receives it but passes only the item on to bindInfo.
        val type = this.getItemViewType(position)
        val favoriteInfo = this.list[position]!!
        holder.bind(type, favoriteInfo)
        // 长按
        holder.itemView.setOnLongClickListener {
            // The listener field is read when the press happens, not when the row was bound.
            // Returning true consumes the long press; with no listener set, false leaves it to the
            // view's default handling.
            if (null != this.longClickListener) {
                this.longClickListener!!.onItemLongClick(it, favoriteInfo)
                true
            } else {
                false
            }
        }
        // 点击
        holder.itemView.setOnClickListener { view ->
            when (favoriteInfo.sourceApp) {
                "content", "doc" -> {
                    // 内容,文档
                    val append = favoriteInfo.openParam
                    // Content and doc items carry their launch data in openParam, which must parse
                    // as a JSON object or JSONObject throws JSONException. The title is added as
                    // fileName, and the whole object goes to NavigationRouter as a string, keyed
                    // by sourceApp. A tap on an item whose sourceApp is not content, doc or msg
                    // does nothing.
                    val jsonObj = JSONObject(append)
                    jsonObj.put("fileName", favoriteInfo.title)
                    NavigationRouter.create()
                        .navigate(view.context, favoriteInfo.sourceApp, jsonObj.toString())
                    // Records a details event with the localized tag string after navigation has
                    // been requested.
                    FavoriteTrack.newBuilder()
                        .setTitle(FavoriteTrack.TrackEventNames.detailsEvent)
                        .setUrl(BaseApp.instance.getString(R.string.track_tag_favorite_details))
                        .track()
                }
                "msg" -> {
                    // 消息
                    if (favoriteInfo.isMerged == 0) {
                        // 0:非合并转发
                        if (favoriteInfo.dataType == 5) {
                            // 图片
                            val download = DensityUtils.isFileExists(
                                1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
                            // Picture and video taps check the thumbnail under kind 1, the same
                            // check their holders make when bound, and open the detail page only
                            // when that file exists. Until then the tap does nothing, and the
                            // download is started by the bind of that row.
                            if (download) {
                                // 文件下载完成,跳转到详情
                                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritedetail, " + StackTraceUtils.formatStackTrace(3))
                                // The whole item is serialized to JSON and passed under the
                                // favoriteContent key.
                                ARouter.getInstance().build("/zetfavorite/favoritedetail")
                                    .withString("favoriteContent", GsonUtils.toJson2(favoriteInfo))
                                    .navigation()
                            }
                        } else if (favoriteInfo.dataType == 1) {
                            // 文本
                            Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritedetail, " + StackTraceUtils.formatStackTrace(3))
                            // Text items need no local file and open the detail page right away.
                            ARouter.getInstance().build("/zetfavorite/favoritedetail")
                                .withString("favoriteContent", GsonUtils.toJson2(favoriteInfo))
                                .navigation()
                        } else if (favoriteInfo.dataType == 3) {
                            // 视频
                            val download = DensityUtils.isFileExists(
                                1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
                            // Same rule as for pictures: the video detail opens only after the
                            // thumbnail saved under kind 1 exists.
                            if (download) {
                                // 文件下载完成,跳转到详情
                                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritedetail, " + StackTraceUtils.formatStackTrace(3))
                                ARouter.getInstance().build("/zetfavorite/favoritedetail")
                                    .withString("favoriteContent", GsonUtils.toJson2(favoriteInfo))
                                    .navigation()
                            }
                        } else if (favoriteInfo.dataType == 2) {
                            // 音频
                            val download = DensityUtils.isFileExists(
                                4, favoriteInfo.id, favoriteInfo.url)
                            // Audio checks kind 4 against the item's url rather than its
                            // thumbnail, matching the file MsgAudioViewHolder downloads.
                            if (download) {
                                // 文件下载完成,跳转到详情
                                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritedetail, " + StackTraceUtils.formatStackTrace(3))
                                ARouter.getInstance().build("/zetfavorite/favoritedetail")
                                    .withString("favoriteContent", GsonUtils.toJson2(favoriteInfo))
                                    .navigation()
                            }
                        } else if (favoriteInfo.dataType == 4) {
                            // 文件
                            if (favoriteInfo.url.contains("fileId")) {
                                // Only a url containing fileId is opened as a stored document. The
                                // query value becomes document_id, for example
                                // "...?fileId=abc&v=2" gives "abc", and it falls back to an empty
                                // string if the text appears in the url but not as a query key.
                                val map = UrlUtils.getQueryMap(favoriteInfo.url)
                                val fileId = map["fileId"] ?: ""

                                // file_name is taken from the item title, and version_num is sent
                                // empty.
                                val param = ShareParamInfo().apply {
                                    file_name = favoriteInfo.title  //文件名称
                                    document_id = fileId     //文件id
                                    version_num = ""  //版本号
                                }
                                // When the adapter context is not an Activity, this branch opens
                                // nothing.
                                if (context is Activity) {
                                    // 打开文档详情页
                                    val routerService = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
                                    // The document service is looked up on each tap rather than
                                    // cached like mMsgService; the cast below throws if the route
                                    // returns something else, and openDocumentDetail gets the
                                    // current locale's language code.
                                    Logger2.info(
                                        "Router",
                                        "[getRouterService]: /cn_com_talletia_document/DocumentService = " +
                                            (routerService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
                                    )
                                    (routerService as DocumentInterface)
                                        .openDocumentDetail(context as Activity, LanguageUtils.getLocale().language, param)
                                }
                            } else {
                                // 没有文件id,按链接打开
                                val routerService = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
                                // Files without a fileId are opened as a plain link through the
                                // URL transit service. This branch casts the context to Activity
                                // directly, so it expects the adapter to have been created with an
                                // Activity.
                                Logger2.info(
                                    "Router",
                                    "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = " +
                                        (routerService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
                                )
                                (routerService as UrlTransitInterface).openUrl(context as Activity, favoriteInfo.url)
                            }
                        } else if (favoriteInfo.dataType == 7) {
                            // 链接
                            val routerService = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
                            Logger2.info(
                                "Router",
                                "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = " +
                                    (routerService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
                            )
                            // The same transit service is looked up again for each link tap.
                            val service = routerService as UrlTransitInterface

                            // Links the transit service reports it can handle are opened by it;
                            // any other url falls back to the built-in FavoriteWebActivity.
                            if (service.isHandleUrl(favoriteInfo.url)) {
                                // 由中转服务处理
                                service.startUrlTransitActivity(favoriteInfo.url, context as Activity)
                            } else {
                                // 用内置网页打开
                                val intent = Intent()
                                // FavoriteWebActivity receives the link and its title under the
                                // "url" and "title" extras.
                                intent.putExtra("url", favoriteInfo.url)
                                intent.putExtra("title", favoriteInfo.title)
                                intent.setClass(context, FavoriteWebActivity::class.java)
                                // 跳转界面
                                context.startActivity(intent)
                            }
                        } else if (favoriteInfo.dataType == 6) {
                            // 内容
                            val routerService = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
                            // Content messages always go to openUrl on the transit service,
                            // without the isHandleUrl check used for links.
                            Logger2.info(
                                "Router",
                                "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = " +
                                    (routerService?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
                            )
                            val mService = routerService as UrlTransitInterface
                            mService.openUrl(context as Activity, favoriteInfo.url)
                        }
                    } else {
                        // 1:合并转发
                        val enterFavoriteParam = EnterFavoriteMsgParam()
                        // Merged forwards open through the message service instead of a route. The
                        // whole item goes into content as JSON, bigPath and originPath are sent
                        // empty, and savePath and reqId come from the same DensityUtils helpers
                        // the holders use for attachment downloads.
                        enterFavoriteParam.bigPath = ""
                        enterFavoriteParam.content = GsonUtils.toJson2(favoriteInfo)
                        enterFavoriteParam.favoriteId = favoriteInfo.id
                        enterFavoriteParam.openType = 3
                        enterFavoriteParam.reqId = DensityUtils.getReqId()
                        enterFavoriteParam.originPath = ""
                        enterFavoriteParam.savePath = DensityUtils.getSavePath()

                        // 进入合并转发详情界面
                        mMsgService.enterFavoriteMsg(enterFavoriteParam)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Reports zero rows when the base list is null.
        return this.list?.size ?: 0
    }

    /**
     * 重置缓存关键词
     */
    internal fun resetSearchKeyword() {
        // Clearing the shared keyword makes every holder, in every adapter instance, bind plain
        // text; rows already on screen change only after they are rebound.
        if (searchKeyword != "") {
            searchKeyword = ""
        }
    }

    /**
     * 设置缓存关键词
     */
    internal fun setSearchKeyword(keyword: String?): FavoriteAdapter? {
        // This clearing has no effect on the result, since the keyword is overwritten on the next
        // line.
        if (!TextUtils.isEmpty(searchKeyword)) {
            searchKeyword = ""
        }
        // A null keyword throws NullPointerException at the !!. Neither keyword setter refreshes
        // the list, so a rebind, for example through replaceList, is needed before highlights
        // change. The adapter itself is returned for chaining and is never null despite the
        // nullable return type.
        searchKeyword = keyword!!
        return this
    }

    /**
     * 设置长按
     */
    internal fun setLongClickListener(longClickListener: ItemLongClickListener) {
        // Only one listener is kept, and a later call replaces it. Rows already bound use the new
        // listener at once, because the long-click lambda reads this field when pressed.
        this.longClickListener = longClickListener
    }

    /**
     * 长按菜单数据接口
     */
    interface ItemLongClickListener {

        /**
         * Receives the pressed row view and the item captured when that row's listeners were last
         * set.
         */
        fun onItemLongClick(view: View, favoriteInfo: FavoriteInfo)
    }

    /**
     * 替换列表数据同时刷新视图
     */
    @Synchronized
    internal fun replaceList(list: List<FavoriteInfo>?) {
        // The two checks cover disjoint cases: null or empty input only clears, and non-empty
        // input replaces the contents. Both redraw everything with notifyDataSetChanged.
        // @Synchronized locks on the adapter, so replace, append and clear do not interleave on
        // the list.
        if (list == null || list.isEmpty()) {
            this.list.clear()
            this.notifyDataSetChanged()
        }
        if (this.list != null && list != null && !list.isEmpty()) {
            this.list.clear()
            this.list.addAll(list)
            this.notifyDataSetChanged()
        }
    }

    /**
     * 追加列表数据同时刷新视图数据
     */
    @Synchronized
    internal fun appendList(list: List<FavoriteInfo>?) {
        if (this.list != null && list != null && !list.isEmpty()) {
            // itemCount is read before addAll so that it marks where the new rows start. Example:
            // 10 rows plus 5 new items notify an insert of 5 at position 10, and RecyclerView
            // binds only those. A null or empty list changes nothing.
            val itemCount = this.itemCount
            val addCount = list.size
            this.list.addAll(list)
            this.notifyItemRangeInserted(itemCount, addCount)
        }
    }

    /**
     * 清空列表,并刷新视图
     */
    @Synchronized
    internal fun clearList() {
        // Has the same effect as replaceList with a null or empty list.
        if (this.list != null) {
            this.list.clear()
            this.notifyDataSetChanged()
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param parent   父控件
     * @param viewType 类型
     *
     * @return 返回上面创建的 [FavoriteHolder]
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteHolder {
        // Returns a holder whose layout matches the type from getItemViewType. docType and
        // msgDocType share DocViewHolder and its layout, contentType and msgContentType share
        // ContentViewHolder, and the type value itself only reaches the FavoriteHolder
        // constructor.
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            docType -> {
                // 文档
                DocViewHolder(layoutInflater.inflate(R.layout.item_favorite_doc, parent, false), docType, parent.context)
            }
            contentType -> {
                // 内容
                ContentViewHolder(
                    layoutInflater.inflate(R.layout.item_favorite_content, parent, false),
                    contentType,
                    parent.context
                )
            }
            msgTxtType -> {
                // 文本
                MsgTxtViewHolder(layoutInflater.inflate(R.layout.item_favorite_txt, parent, false), msgTxtType, parent.context)
            }
            picType -> {
                // 图片
                MsgPicViewHolder(layoutInflater.inflate(R.layout.item_favorite_image, parent, false), picType, parent.context)
            }
            videoType -> {
                // 视频
                MsgVideoViewHolder(layoutInflater.inflate(R.layout.item_favorite_video, parent, false), videoType, parent.context)
            }
            audioType -> {
                // 音频
                MsgAudioViewHolder(layoutInflater.inflate(R.layout.item_favorite_audio, parent, false), audioType, parent.context)
            }
            msgContentType -> {
                // 内容
                ContentViewHolder(
                    layoutInflater.inflate(R.layout.item_favorite_content, parent, false), msgContentType, parent.context
                )
            }
            urlType -> {
                // 链接
                MsgUrlViewHolder(layoutInflater.inflate(R.layout.item_favorite_url, parent, false), urlType, parent.context)
            }
            msgDocType -> {
                // 文档
                DocViewHolder(layoutInflater.inflate(R.layout.item_favorite_doc, parent, false), msgDocType, parent.context)
            }
            mergedType -> {
                // 合并
                MsgMergedViewHolder(
                    layoutInflater.inflate(R.layout.item_favorite_chat_merge, parent, false), mergedType, parent.context
                )
            }
            // UnknownViewHolder is built without a context because its bindInfo draws nothing; any
            // type value not listed above falls back to the same holder.
            unknownType -> {
                // 未知
                UnknownViewHolder(layoutInflater.inflate(R.layout.item_favorite_unknown, parent, false), unknownType)
            }
            else -> {
                // 理论上不会出现的类型,有出现的话走这里
                // 未知
                UnknownViewHolder(layoutInflater.inflate(R.layout.item_favorite_unknown, parent, false), unknownType)
            }
        }

    }

    /**
     * 收藏项目 ViewHolder
     */
    abstract class FavoriteHolder(itemView: View, private val viewType: Int) : RecyclerView.ViewHolder(itemView) {

        /**
         * 绑定数据
         *
         * @param viewType     界面类型
         * @param favoriteInfo 收藏内容
         */
        fun bind(viewType: Int, favoriteInfo: FavoriteInfo) {
            // The viewType argument is not passed on; only the item reaches the subclass's
            // bindInfo.
            this.bindInfo(favoriteInfo)
        }

        /**
         * 渲染具体的控件,由子 ViewHolder 重写实现
         *
         * @param favoriteInfo 收藏内容
         */
        protected abstract fun bindInfo(favoriteInfo: FavoriteInfo)
    }

    /*
    * item_favorite_unknown
    *
    * */
    class UnknownViewHolder(itemView: View, viewType: Int) : FavoriteHolder(itemView, viewType) {


        /**
         * Leaves the inflated unknown layout as it is; no field of the item is shown.
         */
        public override fun bindInfo(favoriteInfo: FavoriteInfo) {

        }
    }


    /*
    *item_favorite_doc
    * 消息文档、文档收藏
    * */
    class DocViewHolder(itemView: View, viewType: Int, private val context: Context) : FavoriteHolder(itemView, viewType) {

        /**
         * The view lookups run once when the holder is created and are reused for every item later
         * bound to it.
         */
        private var iconView: ImageView = itemView.findViewById<ImageView>(R.id.ivFavoriteDocIcon)
        private var titleView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteDocTitle)
        private var sizeView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteDocSize)
        private var dateView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteDocDate)

        public override fun bindInfo(favoriteInfo: FavoriteInfo) { // 文件名称
            // The icon is chosen by FileUtil from fileType, for message files and document
            // favorites alike.
            iconView.setImageResource(FileUtil.getFileIconRes(favoriteInfo.fileType))
            // The keyword is read from the companion at bind time, so a row shows highlights if it
            // was bound while a non-empty keyword was set. In that case both the title and the
            // human-readable size go through highlightKeyword; the date is never highlighted.
            if (!TextUtils.isEmpty(getSearchKeyword())) {
                // 搜索界面,需要做关键词高亮
                titleView.text =
                    DensityUtils.highlightKeyword(context, favoriteInfo.title, getSearchKeyword())
                sizeView.text =
                    DensityUtils.highlightKeyword(context, favoriteInfo.humanReadableByte, getSearchKeyword())
            } else {
                titleView.setText(favoriteInfo.title)
                sizeView.setText(favoriteInfo.humanReadableByte)
            }
            dateView.text = favoriteInfo.createFormat
        }
    }


    /*
   * 消息内容、收藏内容
   * */
    class ContentViewHolder(itemView: View, viewType: Int, private val context: Context) : FavoriteHolder(itemView, viewType) {

        private var titleView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteContentTitle)
        private var summaryView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteContentSummary)
        private var sourceView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteContentSource)
        private var dateView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteContentDate)

        /**
         * Serves both content favorites and content messages. In search mode the title, summary
         * and chosen source are highlighted; the date never is.
         */
        override fun bindInfo(favoriteInfo: FavoriteInfo) {
            if (!TextUtils.isEmpty(getSearchKeyword())) {
                // 搜索界面,需要做关键词高亮
                titleView.text =
                    DensityUtils.highlightKeyword(context, favoriteInfo.title, getSearchKeyword())
                summaryView.text =
                    DensityUtils.highlightKeyword(context, favoriteInfo.summary, getSearchKeyword())

                // sourceEn is shown only when LanguageUtils.isEnglish() is true and sourceEn is
                // non-empty. Otherwise source is shown, even if it is empty.
                val subSource =
                    if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                        favoriteInfo.sourceEn
                    } else {
                        favoriteInfo.source
                    }
                sourceView.text = DensityUtils.highlightKeyword(context, subSource, getSearchKeyword())
            } else {
                titleView.text = favoriteInfo.title
                summaryView.text = favoriteInfo.summary

                val subSource =
                    if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                        favoriteInfo.sourceEn
                    } else {
                        favoriteInfo.source
                    }
                sourceView.text = subSource
            }
            dateView.text = favoriteInfo.createFormat
        }
    }


    /*
    * 消息视频类型item_favorite_video
    * */
    class MsgVideoViewHolder(itemView: View, viewType: Int, private val context: Context) : FavoriteHolder(itemView, viewType) {
        private var iconView: ImageView = itemView.findViewById(R.id.ivFavoriteVideoIcon)
        private var sourceView: TextView = itemView.findViewById(R.id.tvFavoriteVideoSource)
        private var timeView: TextView = itemView.findViewById(R.id.tvFavoriteVideoTime)

        public override fun bindInfo(favoriteInfo: FavoriteInfo) {
            //判断当前本地图片是否存在
            val download = DensityUtils.isFileExists(
                1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
            // The icon is loaded from the local file only when it already exists. On the download
            // path iconView shows the default icon, so the thumbnail appears only on a bind after
            // the download finishes.
            if (download) {
                // 文件已经下载，直接显示
                val file = File(
                    DensityUtils.getSavePath(), DensityUtils.getFileName(
                        1, favoriteInfo.id, favoriteInfo.thumbnailUrl
                    )
                )
                // The saved file is cropped to fill the view with a corner radius of 10. The
                // default icon serves as both placeholder and error image, so a missing or
                // unreadable file still shows it.
                GlideUtils.loadImage(context,
                        file, iconView, GlideOptions.Builder().donAnimate()
                        .placeHolderResId(R.mipmap.default_favorite_icon)
                        .errorResId(R.mipmap.default_favorite_icon)
                        .transformations(CenterCrop(), RoundedCornersTransformation(10, 0))
                        .build()
                )
            } else {
                // 走下载逻辑
                Glide.with(context).clear(iconView)
                // Glide.with(context).clear on the line above cancels any load still pending from
                // this holder's previous item, so a late result cannot replace the default icon
                // set here.
                iconView.setImageResource(R.mipmap.default_favorite_icon)
                // The request names the same save directory and file name that the File above is
                // built from, with urlType 1 matching the kind value 1 passed to isFileExists;
                // reqId is taken from getReqId at each call.
                val param = FavoriteAttachDownLoadParam().apply{
                    this.favoriteId = favoriteInfo.id
                    this.msgId = favoriteInfo.msgId
                    this.fileName = DensityUtils.getFileName(
                        1,
                        favoriteInfo.id,
                        favoriteInfo.thumbnailUrl
                    )
                    this.savePath = DensityUtils.getSavePath()
                    this.reqId = DensityUtils.getReqId()
                    this.url = favoriteInfo.thumbnailUrl
                    this.urlType = 1
                    this.userId = AccountApiUtils.getCurrUserNo()
                }
                // Each bind that finds the file missing sends another request, so a row scrolled
                // out and back before its download ends requests it again.
                mMsgService.downLoadFavoriteMsgAttach(param)
            }

            // Source falls back from sourceEn to source as in ContentViewHolder; a video row shows
            // only the thumbnail, source and time.
            if (!TextUtils.isEmpty(getSearchKeyword())) {
                // 搜索界面,需要做关键词高亮
                val subSource =
                    if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                        favoriteInfo.sourceEn
                    } else {
                        favoriteInfo.source
                    }
                sourceView.text = DensityUtils.highlightKeyword(context, subSource, getSearchKeyword())
            } else {
                val subSource =
                    if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                        favoriteInfo.sourceEn
                    } else {
                        favoriteInfo.source
                    }
                sourceView.text = subSource
            }
            timeView.text = favoriteInfo.createFormat
        }
    }


    /*
    * 消息音频类型item_favorite_audio
    * */
    class MsgAudioViewHolder(itemView: View, viewType: Int, private val context: Context) : FavoriteHolder(itemView, viewType) {

        private var durationView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteAudioDuration)
        private var sourceView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteAudioSource)
        private var timeView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteAudioTime)


        public override fun bindInfo(favoriteInfo: FavoriteInfo) {
            // The duration is printed with a space and a double quote after it; for example, a
            // duration of 12 is shown as 12 ".
            durationView.text = "${favoriteInfo.duration} \""
            if (!TextUtils.isEmpty(getSearchKeyword())) {
                // 搜索界面,需要做关键词高亮
                val subSource =
                    if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                        favoriteInfo.sourceEn
                    } else {
                        favoriteInfo.source
                    }
                sourceView.text = DensityUtils.highlightKeyword(context, subSource, getSearchKeyword())
            } else {
                val subSource =
                    if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                        favoriteInfo.sourceEn
                    } else {
                        favoriteInfo.source
                    }
                sourceView.setText(subSource)
            }

            timeView.text = favoriteInfo.createFormat
            //判断当前文件是否存在
            val downloaded = DensityUtils.isFileExists(
                4, favoriteInfo.id, favoriteInfo.url)
            // The audio file itself is fetched from the item url under kind 4 and urlType 4, not a
            // thumbnail. The bind only starts the download, and the click handler opens the detail
            // page once isFileExists(4, id, url) is true.
            if (!downloaded){
                // 音频文件不存在,执行下载操作,此处仅仅下载,需要后续的操作只能点击后处理
                val param = FavoriteAttachDownLoadParam().apply {
                    this.favoriteId = favoriteInfo.id
                    this.msgId = favoriteInfo.msgId
                    this.fileName = DensityUtils.getFileName(
                        4, favoriteInfo.id, favoriteInfo.url)
                    this.savePath = DensityUtils.getSavePath()
                    this.reqId = DensityUtils.getReqId()
                    this.url = favoriteInfo.url
                    this.urlType = 4
                    this.userId = AccountApiUtils.getCurrUserNo()
                }
                mMsgService.downLoadFavoriteMsgAttach(param)
            }
        }
    }


    /*
    * 消息图片类型 item_favorite_image
    * */
    class MsgPicViewHolder(itemView: View, viewType: Int, private val context: Context) : FavoriteHolder(itemView, viewType) {

        private var iconView: ImageView = itemView.findViewById<ImageView>(R.id.ivFavoriteImageIcon)
        private var sourceView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteImageSource)
        private var timeView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteImageTime)


        public override fun bindInfo(favoriteInfo: FavoriteInfo) {
            //判断当前本地图片是否存在
            val download = DensityUtils.isFileExists(
                1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
            // Same flow as the video holder: a saved thumbnail is loaded from disk, and otherwise
            // the default icon is shown and a kind 1 download is requested.
            if (download) {
                // 文件已经下载，直接显示
                val file = File(
                    DensityUtils.getSavePath(), DensityUtils.getFileName(
                        1, favoriteInfo.id, favoriteInfo.thumbnailUrl
                    )
                )
                GlideUtils.loadImage(context,
                    file, iconView, GlideOptions.Builder().donAnimate()
                        .placeHolderResId(R.mipmap.default_favorite_icon)
                        .errorResId(R.mipmap.default_favorite_icon)
                        .transformations(
                            CenterCrop(),
                            RoundedCornersTransformation(10, 0)
                        )
                        .build()
                )
            } else {
                // 走下载逻辑
                Glide.with(context).clear(iconView)
                iconView.setImageResource(R.mipmap.default_favorite_icon)
                val param = FavoriteAttachDownLoadParam().apply{
                    this.favoriteId = favoriteInfo.id
                    this.msgId = favoriteInfo.msgId
                    this.fileName = DensityUtils.getFileName(1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
                    this.savePath = DensityUtils.getSavePath()
                    this.reqId =DensityUtils.getReqId()
                    this.url = favoriteInfo.thumbnailUrl
                    this.urlType = 1
                    this.userId = AccountApiUtils.getCurrUserNo()
                }
                mMsgService.downLoadFavoriteMsgAttach(param)
            }

            // No title or summary is drawn for pictures; the row shows only the thumbnail, source
            // and time.
            if (!TextUtils.isEmpty(getSearchKeyword())) {
                val subSource =
                        if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                            favoriteInfo.sourceEn
                        } else {
                            favoriteInfo.source
                        }
                sourceView.text = DensityUtils.highlightKeyword(context, subSource, getSearchKeyword())
            } else {
                val subSource =
                        if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                            favoriteInfo.sourceEn
                        } else {
                            favoriteInfo.source
                        }
                sourceView.text = subSource
            }
            timeView.text = favoriteInfo.createFormat
        }
    }


    /*
    * 消息文本类型item_favorite_txt
    * */
    class MsgTxtViewHolder(itemView: View, viewType: Int, private val context: Context) : FavoriteHolder(itemView, viewType) {
        private var summaryView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteTxtSummary)
        private var sourceView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteTxtSource)
        private var timeView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteTxtTime)

        /**
         * msgContent holds a JSON array of FavoriteMsgChatInfo; the TypeToken carries the generic
         * List type that Gson needs to build the elements.
         */
        override fun bindInfo(favoriteInfo: FavoriteInfo) {
            //后端传内容是一个集合，集合内是一个bean类
            val jsonList = object : TypeToken<List<FavoriteMsgChatInfo>>() {}.type

            //直接解析
            val list = GsonUtils.fromJson2<List<FavoriteMsgChatInfo>>(favoriteInfo.msgContent, jsonList)

            // Only the first message's cnChatMsg is shown, so msgContent must hold at least one
            // element or list[0] throws. The current keyword is passed to parseEmotionUrlClick as
            // a one-element array.
            summaryView.text = mMsgService.parseEmotionUrlClick(context, list[0].cnChatMsg, arrayOf(getSearchKeyword()))

            timeView.text = favoriteInfo.createFormat

            if (!TextUtils.isEmpty(getSearchKeyword())) {
                val subSource =
                        if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                            favoriteInfo.sourceEn
                        } else {
                            favoriteInfo.source
                        }
                sourceView.text = DensityUtils.highlightKeyword(context, subSource, getSearchKeyword())
            } else {
                val subSource =
                        if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                            favoriteInfo.sourceEn
                        } else {
                            favoriteInfo.source
                        }
                sourceView.text = subSource
            }
        }
    }


    /*
    * 消息链接类型item_favorite_url
    * */
    class MsgUrlViewHolder(itemView: View, viewType: Int, private val context: Context) : FavoriteHolder(itemView, viewType) {
        private var titleView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteUrlTitle)
        private var sourceView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteUrlSource)
        private var timeView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteUrlTime)
        private var summaryView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteUrlSummary)
        private var iconView: ImageView = itemView.findViewById<ImageView>(R.id.ivFavoriteUrl)

        /**
         * In search mode the title, summary and source are all highlighted; the time is always
         * plain.
         */
        public override fun bindInfo(favoriteInfo: FavoriteInfo) {
            if (!TextUtils.isEmpty(getSearchKeyword())) {
                // 搜索界面,需要做关键词高亮
                titleView.text = DensityUtils.highlightKeyword(context, favoriteInfo.title, getSearchKeyword())
                summaryView.text = DensityUtils.highlightKeyword(context, favoriteInfo.summary, getSearchKeyword())
                val subSource =
                    if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                        favoriteInfo.sourceEn
                    } else {
                        favoriteInfo.source
                    }
                sourceView.text = DensityUtils.highlightKeyword(context, subSource, getSearchKeyword())
            } else {
                summaryView.setText(favoriteInfo.summary)
                titleView.setText(favoriteInfo.title)
                val subSource =
                    if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                        favoriteInfo.sourceEn
                    } else {
                        favoriteInfo.source
                    }
                sourceView.setText(subSource)
            }
            timeView.setText(favoriteInfo.createFormat)

            //判断缩略图是否存在
            if (!TextUtils.isEmpty(favoriteInfo.thumbnailUrl)) {
                // The thumbnail view is shown only for items that have a thumbnailUrl and is
                // hidden otherwise; visibility is set on every bind, so a recycled holder never
                // keeps a stale state.
                iconView.visibility = View.VISIBLE
                //判断本地图片是否存在
                val download = DensityUtils.isFileExists(
                    1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
                if (download) {
                    // 文件已经下载，直接显示
                    val file = File(
                        DensityUtils.getSavePath(), DensityUtils.getFileName(
                            1, favoriteInfo.id, favoriteInfo.thumbnailUrl
                        )
                    )
                    // A saved thumbnail is fitted inside the view rather than cropped, with a
                    // corner radius of 10 and the default icon as placeholder and error image.
                    GlideUtils.loadImage(context,
                        file, iconView, GlideOptions.Builder()
                            .placeHolderResId(R.mipmap.default_favorite_icon)
                            .errorResId(R.mipmap.default_favorite_icon)
                            .transformations(
                                FitCenter(),
                                RoundedCornersTransformation(10, 0)
                            ).donAnimate()
                            .build()
                    )
                } else {
                    // 走下载逻辑
                    GlideUtils.loadImage(context,
                        favoriteInfo.thumbnailUrl, iconView, GlideOptions.Builder().transformations(
                            FitCenter(),
                            RoundedCornersTransformation(15, 0)
                        ).donAnimate().build()
                    )

                    // While no local copy exists, the remote thumbnailUrl is loaded directly with
                    // a corner radius of 15 and no placeholder. The same URL is also requested for
                    // download under kind 1, so a later bind reads it from disk.
                    val param = FavoriteAttachDownLoadParam().apply{
                        this.favoriteId = favoriteInfo.id
                        this.msgId = favoriteInfo.msgId
                        this.fileName = DensityUtils.getFileName(
                            1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
                        this.savePath = DensityUtils.getSavePath()
                        this.reqId = DensityUtils.getReqId()
                        this.url = favoriteInfo.thumbnailUrl
                        this.urlType = 1
                        this.userId = AccountApiUtils.getCurrUserNo()
                    }
                    mMsgService.downLoadFavoriteMsgAttach(param)

                }

            } else {
                //缩略图没图片的时候，就不显示imageView
                iconView.visibility = View.GONE
            }
        }
    }


    /*
    * 消息合并转发类型 item_favorite_chat_merge
    * */
    class MsgMergedViewHolder(itemView: View, viewType: Int, private val context: Context) : FavoriteHolder(itemView, viewType) {
        private var iconView: ImageView = itemView.findViewById<ImageView>(R.id.ivFavoriteMerge)
        private var sourceOneView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteMergeOnesource)
        private var summaryOneView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteMergeOneSummary)
        private var sourceTwoView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteMergeTwosource)
        private var summaryTwoView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteMergeTwoSummary)
        private var sourceView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteMergeSource)
        private var timeView: TextView = itemView.findViewById<TextView>(R.id.tvFavoriteMergeTime)
        private var layoutOne: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llFavoriteMergeOne)
        private var layoutTwo: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llFavoriteMergeTwo)

        public override fun bindInfo(favoriteInfo: FavoriteInfo) {
            // Thumbnail handling matches MsgPicViewHolder, except that the view is hidden when
            // thumbnailUrl is empty.
            if (TextUtils.isEmpty(favoriteInfo.thumbnailUrl)) {
                iconView.setVisibility(View.GONE)
            } else {
                iconView.setVisibility(View.VISIBLE)

                //判断本地图片是否存在
                val download = DensityUtils.isFileExists(
                    1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
                if(download){
                    // 文件已经下载，直接显示
                    val file = File(DensityUtils.getSavePath(), DensityUtils.getFileName(1, favoriteInfo.id, favoriteInfo.thumbnailUrl))
                    GlideUtils.loadImage(context, file, iconView, GlideOptions.Builder().donAnimate()
                        .placeHolderResId(R.mipmap.default_favorite_icon)
                        .errorResId(R.mipmap.default_favorite_icon)
                        .transformations(
                            CenterCrop(),
                            RoundedCornersTransformation(10, 0)
                        )
                        .build()
                        )
                }else{
                    // 走下载逻辑
                    Glide.with(context).clear(iconView)
                    iconView.setImageResource(R.mipmap.default_favorite_icon)
                    val param = FavoriteAttachDownLoadParam().apply{
                       this.favoriteId = favoriteInfo.id
                       this.msgId = favoriteInfo.msgId
                       this.fileName = DensityUtils.getFileName(1, favoriteInfo.id, favoriteInfo.thumbnailUrl)
                       this.savePath = DensityUtils.getSavePath()
                       this.reqId = DensityUtils.getReqId()
                       this.url = favoriteInfo.thumbnailUrl
                       this.urlType = 1
                       this.userId = AccountApiUtils.getCurrUserNo()
                    }
                   // 合并转发的缩略图下载,不需要做后续处理
                   mMsgService.downLoadFavoriteMsgAttach(param)
                }
            }

            if(!TextUtils.isEmpty(getSearchKeyword())){
                val subSource: String? = if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                    favoriteInfo.sourceEn
                } else {
                    favoriteInfo.source
                }
                sourceView.text = DensityUtils.highlightKeyword(context, subSource, getSearchKeyword())
            }else{
                val subSource: String? = if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(favoriteInfo.sourceEn)) {
                    favoriteInfo.sourceEn
                } else {
                    favoriteInfo.source
                }
                sourceView.text = subSource
            }

            timeView.text = favoriteInfo.createFormat

            //后端传内容是一个集合，集合内是一个bean类
            val jsonList = object : TypeToken<List<FavoriteMsgChatInfo>>() {}.type

            //直接解析
            val list = GsonUtils.fromJson2<List<FavoriteMsgChatInfo>>(favoriteInfo.msgContent, jsonList)

            // Only the first two messages are previewed, and further entries are ignored. With an
            // empty list neither row's visibility nor its text is set here, so both keep what this
            // holder showed before.
            if (list.isNotEmpty()) {
                if (list.size == 1) {
                    //如果手机语言是英文赋值英文名，如果英文名为空就取中文名
                    val cnName = if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(list[0].senderEnName)) {
                        list[0].senderEnName
                    } else {
                        list[0].senderCnName
                    }

                    layoutOne.visibility = View.VISIBLE
                    // 只有一条消息,隐藏第二行
                    layoutTwo.visibility = View.GONE
                    if (!TextUtils.isEmpty(getSearchKeyword())) {
                        sourceOneView.text = DensityUtils.highlightKeyword(context, cnName + list[0].senderId, getSearchKeyword())
                    } else {
                        sourceOneView.text = cnName + list[0].senderId
                    }
                    // The single-message preview passes an empty string to parseEmotionUrlClick,
                    // while the two-message branch passes the current keyword.
                    summaryOneView.text = mMsgService.parseEmotionUrlClick(context, list[0].cnChatMsg, arrayOf(""))
                } else {
                    //如果手机语言是英文赋值英文名，如果英文名为空就取中文名
                    val cnNameOne = if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(list[0].senderEnName)) {
                        list[0].senderEnName
                    } else {
                        list[0].senderCnName
                    }
                    val cnNameTwo = if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(list[1].senderEnName)) {
                        list[1].senderEnName
                    } else {
                        list[1].senderCnName
                    }

                    // The second row is made visible in both keyword branches, undoing the GONE
                    // set when this holder last showed a one-message item.
                    layoutOne.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(getSearchKeyword())) {
                        sourceOneView.text = DensityUtils.highlightKeyword(context, cnNameOne + list[0].senderId, getSearchKeyword())
                        sourceTwoView.text = DensityUtils.highlightKeyword(context, cnNameTwo + list[1].senderId, getSearchKeyword())
                        summaryOneView.text = mMsgService.parseEmotionUrlClick(context, list[0].cnChatMsg, arrayOf(getSearchKeyword()))
                        layoutTwo.visibility = View.VISIBLE
                        summaryTwoView.text = mMsgService.parseEmotionUrlClick(context, list[1].cnChatMsg, arrayOf(getSearchKeyword()))
                    } else {
                        // Without a keyword the sender labels stay plain, and the summaries still
                        // receive getSearchKeyword(), which is an empty string in this branch.
                        sourceOneView.text = cnNameOne + list[0].senderId
                        sourceTwoView.text = cnNameTwo + list[1].senderId
                        summaryOneView.text = mMsgService.parseEmotionUrlClick(context, list[0].cnChatMsg, arrayOf(getSearchKeyword()))
                        layoutTwo.visibility = View.VISIBLE
                        summaryTwoView.text = mMsgService.parseEmotionUrlClick(context, list[1].cnChatMsg, arrayOf(getSearchKeyword()))
                    }
                }
            }
        }
    }


}
