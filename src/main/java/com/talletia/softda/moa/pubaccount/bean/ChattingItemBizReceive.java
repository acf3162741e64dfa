/*
 * Renders a received public-account article message as one list row: a header card for the first
 * article and a column of slot rows for the rest. getView inflates or reuses the row, keeps a
 * MultiArticleHolder as the view's tag and keeps two per-row listener lists in view tags keyed by
 * view ids. bindViewData then fills that holder from the message's article list. Both methods
 * share this one instance's inflater and listener-list fields, so bindViewData depends on getView
 * having just run for the same row. Each bound article view gets a BizTag and its index as tags,
 * plus click and long-click listeners kept in those per-row lists.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.jos.tech.android.appmsg.ReaaderAppGetPicStrategy;
import com.talletia.jos.tech.android.platformtools.LoadBitmapUtil;
import com.talletia.jos.tech.android.sdk.platformtools.PlatformUtil;
import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgHisActivity;
import com.talletia.softda.moa.pubaccount.util.DisplayUtil2;
import com.talletia.softda.moa.pubaccount.holder.ArticleItemHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.holder.MultiArticleHolder;
import com.talletia.softda.moa.pubaccount.widget.ChattingListClickListener;
import com.talletia.softda.moa.pubaccount.widget.PubAccLongClickListener;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

public final class ChattingItemBizReceive extends BaseChattingItem
{
    private static final String TAG = "ChattingItemBizReceive";
    /**
     * Saved by getView and used by bindViewData to inflate article slots, so it is null until
     * getView has run at least once.
     */
    private LayoutInflater inflater;
    /**
     * Replaced on every bind by the message's article list; index 0 is the header article, and
     * each index i > 0 is bound to h.articles.get(i - 1).
     */
    List<PubAccountMsg> pubMsgList = new ArrayList<PubAccountMsg>();
    /**
     * Set from the bound message; when true, two extra slot views are added and the header gets
     * the multi-item background.
     */
    private boolean multip = false;
    private int mFlag;
    /**
     * Per-row lists indexed by article position; getView swaps them for the lists stored on a
     * reused view, and a newly inflated row is tagged with whatever lists these fields hold at
     * that moment.
     */
    private List<PubAccLongClickListener> longClickListenerList;
    private List<ChattingListClickListener> chattingListClickListenerList;
    /**
     * Shared listeners put into the per-row lists wherever an index has no listener yet; the
     * long-click one is given the current message with setMessage before it is attached.
     */
    private PubAccLongClickListener myLongClickListener;
    private ChattingListClickListener chattingListClickListener;
    private Context context;
    
    /**
     * Takes the message type from the caller and passes 2 as the source type; getView compares
     * both with a recycled view's holder to decide whether the view can be reused. The listener
     * lists start empty.
     */
    public ChattingItemBizReceive(Context context,int msgType, int flag,
            PubAccLongClickListener myLongClickListener,
            ChattingListClickListener chattingListClickListener)
    {
        super(msgType, 2);
        this.mFlag = flag;
        this.longClickListenerList = new ArrayList<PubAccLongClickListener>();
        this.chattingListClickListenerList = new ArrayList<ChattingListClickListener>();
        this.myLongClickListener = myLongClickListener;
        this.chattingListClickListener = chattingListClickListener;
        this.context = context;
    }
    
    @Override
    public final View getView(LayoutInflater inflater, View view)
    {
        this.inflater = inflater;
        ChattingItemHolder holder = null;
        boolean needCreate = true;
        MultiArticleHolder h = null;
        if (view != null)
        {
            // The cast expects every recycled view to carry a ChattingItemHolder as its tag; a
            // holder of another msgType or sourceType forces a fresh inflate.
            holder = (ChattingItemHolder)view.getTag();
            needCreate = holder.msgType != msgType || holder.sourceType != sourceType;
            if (!needCreate)
            {
                h = (MultiArticleHolder)holder;
                // On reuse, the fields are pointed at the lists stored on this view under the
                // container and in-image title ids, so bindViewData reads and updates that row's
                // own lists.
                longClickListenerList = (List<PubAccLongClickListener>)view.getTag(h.container.getId());
                chattingListClickListenerList = (List<ChattingListClickListener>)view.getTag(h.headerHolder.titleLayoutInImage.getId());
            }
        }
        if (needCreate)
        {
            view = inflater.inflate(R.layout.chatting_item_biz, null);
            h = new MultiArticleHolder(msgType, sourceType);
            h.timeView = (TextView)view.findViewById(R.id.chatting_time_tv);
            h.container = (LinearLayout)view.findViewById(R.id.chatting_content_ll);

            h.headerHolder.coverArea = view.findViewById(R.id.topSlot);
            h.headerHolder.titleText = (TextView)h.headerHolder.coverArea.findViewById(R.id.title);
            h.headerHolder.itemView = (TextView)h.headerHolder.coverArea.findViewById(R.id.time);
            h.headerHolder.coverImage = (ImageView)h.headerHolder.coverArea.findViewById(R.id.cover);
            h.headerHolder.coverContainer = h.headerHolder.coverArea.findViewById(R.id.cover_container);
            h.headerHolder.titleLayoutInImage = (ViewGroup)h.headerHolder.coverArea.findViewById(R.id.title_ll_in_image);
            // ARGB 0x7f000000 is black at about half opacity, giving a dark band behind the title
            // drawn over the cover image.
            h.headerHolder.titleLayoutInImage.setBackgroundColor(0x7f000000);
            h.headerHolder.titleTextInImage = (TextView)h.headerHolder.coverArea.findViewById(R.id.title_textview_in_image);
            h.headerHolder.summaryText = (TextView)h.headerHolder.coverArea.findViewById(R.id.digest);
            h.headerHolder.detailText = (TextView)h.container.findViewById(R.id.detail);
            h.headerHolder.loadingBar = (ProgressBar)view.findViewById(R.id.item_loading_pb);
            h.headerHolder.loadFailView = view.findViewById(R.id.download_fail_tips);
            h.header = (TextView)view.findViewById(R.id.chatting_appmsg_comment_tv);
            
            // Stores the current lists on the new row under view ids so a later reuse of this view
            // gets the same lists back.
            view.setTag(h.container.getId(), longClickListenerList);
            view.setTag(h.headerHolder.titleLayoutInImage.getId(), chattingListClickListenerList);
            view.setTag(h);
        }
        return view;
    }
    
    /**
     * Hides both content areas and returns when the message has no articles. Otherwise it rebuilds
     * the slot views on every call and binds each article with its BizTag and its listeners.
     */
    @Override
    public final void bindViewData(ChattingItemHolder holder, int position, ChattingUI ui, ImMessage info,
            boolean isShowTime)
    {
        MultiArticleHolder h = (MultiArticleHolder)holder;
        pubMsgList = info.getPubAccountMsgArrayList();
        multip = info.isMultipPubAccMsg();
        
        if (pubMsgList == null || pubMsgList.size() <= 0)
        {
            h.container.setVisibility(View.GONE);
            h.headerHolder.coverArea.setVisibility(View.GONE);
            return;
        }
        
        int size = pubMsgList.size();
        PubAccountMsg topMsg = pubMsgList.get(0);

        if (isShowTime)
        {
            h.timeView.setVisibility(View.VISIBLE);
            h.timeView.setText(DateFormatUtil.formatDateTimeLabel(info.getShowTime()));
        }
        else
        {
            h.timeView.setVisibility(View.GONE);
        }

        // Slots from an earlier bind are detached and dropped, so a recycled row keeps no articles
        // from a previous message.
        for (ArticleItemHolder ih : h.articles)
        {
            h.container.removeView(ih.itemView);
        }
        h.articles.clear();

        h.container.setVisibility(View.VISIBLE);
        h.headerHolder.coverArea.setVisibility(View.VISIBLE);

        // After the clear, articles.size() is 0, so the loop adds size - 2 slots. For example,
        // with size 4 and multip it adds two, and the branch below adds two more, four holders in
        // all. With size 2 or less it adds none.
        for (int i = h.articles.size() + 2; i < size; ++i)
        {
            h.addArticle(inflater.inflate(R.layout.chatting_item_biz_slot, null));
        }
        if (multip)
        {
            h.addArticle(inflater.inflate(R.layout.chatting_item_biz_slot, null));
            h.addArticle(inflater.inflate(R.layout.chatting_item_biz_slot_bottom, null));
            h.headerHolder.coverArea.setBackgroundResource(R.drawable.reader_news_multi_header);
        }
        else
        {
            h.headerHolder.coverArea.setBackgroundResource(R.drawable.reader_news_one_item);
        }

        // Every slot starts hidden; only the slots bound in the loop below are made visible again.
        for (int i = 0; i < h.articles.size(); ++i)
        {
            h.articles.get(i).itemView.setVisibility(View.GONE);
        }

        for (int i = 0; i < size; i++)
        {
            PubAccountMsg msg = pubMsgList.get(i);
            // The display name comes from the cached account; when that account is not cached, the
            // top message's account id is used instead.
            PubAccount pubAcc = PsDataCache.getPubAccount(msg.pubAccId);
            String pubAccName = "";
            if (pubAcc != null)
            {
                pubAccName = pubAcc.name;
            }
            else
            {
                pubAccName = topMsg.pubAccId;
            }

            if (i == 0)// 处理第一个推送文章
            {
                // With one article the header shows the title, date, summary and detail text; with
                // several it shows only the cover with the title laid over it.
                h.headerHolder.summaryText.setVisibility(size > 1 ? View.GONE : View.VISIBLE);
                h.headerHolder.detailText.setVisibility(size > 1 ? View.GONE : View.VISIBLE);
                h.headerHolder.titleText.setVisibility(size > 1 ? View.GONE : View.VISIBLE);
                h.headerHolder.itemView.setVisibility(size > 1 ? View.GONE : View.VISIBLE);
                h.headerHolder.titleLayoutInImage.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                h.headerHolder.loadingBar.setVisibility(View.GONE);
                h.headerHolder.loadFailView.setVisibility(View.GONE);

                if (!PlatformUtil.isNullOrEmpty(msg.img))
                {
                    h.headerHolder.coverContainer.setVisibility(View.VISIBLE);
                    h.headerHolder.coverImage.setVisibility(View.VISIBLE);

                    // Cover height is the shorter screen side minus 44dp, divided by 2.5. For
                    // example, a 1080 px portrait width at density 3 gives 1080 - 132 = 948, and a
                    // height of 379. The width is then set to MATCH_PARENT, so the computed width
                    // only feeds the height.
                    int width = 0;
                    int height = 0;
                    if (ScreenUtil.getScreenWidth() >= ScreenUtil.getScreenHeight())
                    {
                        width = ScreenUtil.getScreenHeight() - ScreenUtil.dipToPx(44.0f);
                    }
                    else
                    {
                        width = ScreenUtil.getScreenWidth() - ScreenUtil.dipToPx(44.0f);
                    }
                    height = (int)(width / 2.5);
                    UcsLogger.logDebug(TAG, "width: " + width + "  height: " + height);

                    ViewGroup.LayoutParams layouts = h.headerHolder.coverImage.getLayoutParams();
                    layouts.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layouts.height = height;

                    UcsLogger.logDebug(TAG, "bindViewData: " + layouts.width+"  "+ layouts.height);
                    h.headerHolder.coverImage.setLayoutParams(layouts);
                    // Glide loads the cover without blocking, and shows light grey while it loads
                    // and on error.
                    GlideUtils.INSTANCE.loadImage(context, msg.img, h.headerHolder.coverImage, new GlideOptions.Builder().placeHolderResId(R.color.light_grey).errorResId(R.color.light_grey).build());
                }
                else
                {
                    h.headerHolder.coverImage.setVisibility(View.GONE);
                }

                h.headerHolder.summaryText.setText(msg.summary);
                h.headerHolder.titleText.setText(msg.title);
                h.headerHolder.itemView.setText(DisplayUtil2.formatDate(ui.getString(R.string.fmt_date),
                        msg.showTime));
                h.headerHolder.titleTextInImage.setText(msg.title);

                // topMsg and msg are the same object here, because i is 0.
                BizTag topTag = new BizTag(info, topMsg, false, position, 6, multip,
                        ui.getChatName(), msg.pubAccId, pubAccName);
                topTag.msgSvrId = topMsg.msgId;
                topTag.pubAccId = topMsg.pubAccId;
                topTag.index = 0;
                topTag.appType = msg.appType;
                topTag.activeEntry = msg.activeEntry;
                topTag.content = msg.content;
                topTag.appName = msg.appName;
                topTag.forward = msg.forbiddenForward;
                topTag.reserve1 = msg.reserve1;
                topTag.reserve2 = msg.reserve2;
                topTag.reserve3 = msg.reserve3;
                topTag.itemMsgId = msg.subMsgId;
                topTag.isPublic = msg.isPublic;
                
                // For appType 2 the detail line shows the go-to-app prompt string.
                if (topTag.appType == 2)//应用推送消息，进入应用时，加载提示信息
                {
                    h.headerHolder.detailText.setText(ui.getString(R.string.chatting_item_biz_goto_app));
                }
                
                // The BizTag and the index 0 are stored on the header view so they travel with it
                // into its listeners' view argument.
                h.headerHolder.coverArea.setTag(topTag);
                h.headerHolder.coverArea.setTag(R.id.pubAcc_msg_index, i);

                PubAccLongClickListener longClick = null;
                // Reuses the click listener stored at index 0 for this row. When the list is empty
                // or holds null there, the shared listener is inserted at index 0, and add shifts
                // any later entries rather than replacing the null.
                int listCount = chattingListClickListenerList.size();

                ChattingListClickListener clickListener = null;
                if (listCount >= i + 1)
                {
                    clickListener = chattingListClickListenerList.get(i);
                }
                if (clickListener == null)
                {
                    chattingListClickListenerList.add(i, this.chattingListClickListener);
                    h.headerHolder.coverArea.setOnClickListener(chattingListClickListener);
                }
                else
                {
                    h.headerHolder.coverArea.setOnClickListener(clickListener);
                }

                listCount = longClickListenerList.size();
                if (listCount >= i + 1)
                {
                    longClick = longClickListenerList.get(i);
                }
                // The long-click listener is given the current message before it is attached,
                // whether it is the shared one or one kept from an earlier bind.
                if (longClick == null)
                {
                    myLongClickListener.setMessage(info);
                    longClickListenerList.add(i, myLongClickListener);
                    h.headerHolder.coverArea.setOnLongClickListener(myLongClickListener);
                }
                else
                {
                    longClick.setMessage(info);
                    h.headerHolder.coverArea.setOnLongClickListener(longClick);
                }
            }
            else
            {
                // Article i > 0 is bound to slot i - 1.
                ArticleItemHolder ah = h.articles.get(i - 1);

                ah.titleText.setText(msg.title);
                ah.loadingBar.setVisibility(View.GONE);
                ah.loadFailView.setVisibility(View.GONE);
                if (!PlatformUtil.isNullOrEmpty(msg.img))
                {
                    ah.coverImage.setVisibility(View.VISIBLE);
                    // Slot thumbnails are returned directly as a Bitmap by LoadBitmapUtil, unlike
                    // the header cover, which Glide loads.
                    Bitmap fullBitmap = LoadBitmapUtil.load(new ReaaderAppGetPicStrategy(msg.img, msg.appType, "@S",
                            false));
                    ah.coverImage.setImageBitmap(fullBitmap);
                }
                else
                {
                    // Without an image, the slot's whole cover area is hidden.
                    ah.coverArea.setVisibility(View.GONE);
                }

                // The summary is set and shown only when it is non-empty and appType is 3;
                // otherwise summaryText keeps the visibility the slot layout gave it.
                if (!(PlatformUtil.isNullOrEmpty(msg.summary) || msg.appType != 3))
                {
                    ah.summaryText.setText(msg.summary);
                    ah.summaryText.setVisibility(View.VISIBLE);
                }

                ah.itemView.setVisibility(View.VISIBLE);

                BizTag tag = new BizTag(info, msg, false, position, 6, multip, ui.getChatName(), msg.pubAccId,
                        pubAccName);
                tag.msgSvrId = msg.msgId;
                tag.pubAccId = msg.pubAccId;
                tag.index = i;
                tag.appType = msg.appType;
                tag.activeEntry = msg.activeEntry;
                tag.content = msg.content;
                tag.appName = msg.appName;
                tag.forward = msg.forbiddenForward;
                tag.reserve1 = msg.reserve1;
                tag.reserve2 = msg.reserve2;
                tag.reserve3 = msg.reserve3;
                tag.itemMsgId = msg.subMsgId;
                tag.isPublic = msg.isPublic;
                ah.itemView.setTag(tag);
                ah.itemView.setTag(R.id.pubAcc_msg_index, i);

                ChattingListClickListener clickListener = null;
                PubAccLongClickListener longClick = null;
                int listCount = chattingListClickListenerList.size();
                if (listCount >= i + 1)
                {
                    clickListener = chattingListClickListenerList.get(i);
                }
                if (clickListener == null)
                {
                    chattingListClickListenerList.add(i, chattingListClickListener);
                    ah.itemView.setOnClickListener(chattingListClickListener);
                }
                else
                {
                    // An existing listener is written back at the same index, so the list size
                    // does not change.
                    chattingListClickListenerList.set(i, clickListener);
                    ah.itemView.setOnClickListener(clickListener);
                }

                // In the history screen an article with forbiddenForward == 1 gets no long-click
                // listener, and longClickListenerList gets an empty entry for this index if it
                // has none yet.
                if (ui instanceof PubAccMsgHisActivity && msg.forbiddenForward == 1)
                {
                    ah.itemView.setOnLongClickListener(null);
                    if (longClickListenerList.size() == i)
                    {
                        longClickListenerList.add(null);
                    }
                }
                else
                {
                    listCount = longClickListenerList.size();
                    if (listCount >= i + 1)
                    {
                        longClick = longClickListenerList.get(i);
                    }
                    if (longClick == null)
                    {
                        myLongClickListener.setMessage(info);
                        // When nothing usable is stored at i, the shared listener is inserted
                        // there and attached.
                        longClickListenerList.add(i, myLongClickListener);
                        ah.itemView.setOnLongClickListener(myLongClickListener);
                    }
                    else
                    {
                        longClick.setMessage(info);
                        longClickListenerList.set(i, longClick);
                        ah.itemView.setOnLongClickListener(longClick);
                    }
                }
            }
        }
    }
    
    
    
}
