/*
 * Renders a received public-account picture message, msgType 4 with source type 2, as a row with a
 * time label, an avatar and an image that may be a GIF. getView inflates or reuses the row and
 * stores the click and long-click listeners as view tags keyed by the image-container and image
 * ids. On reuse it reads them back into this instance's fields, and bindViewData uses those
 * fields. bindViewData picks an image path, shows a placeholder or the image, and attaches both
 * listeners with the current message.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemGifHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.widget.PicMsgClickListener;
import com.talletia.softda.moa.pubaccount.widget.PubAccLongClickListener;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChattingItemPicReceive extends BaseChattingItem
{
    private static final String TAG = "ChattingItemImageReceive";
    /**
     * Replaced in getView by the listeners stored on a reused view, so they are the ones from the
     * last row getView handled.
     */
    PubAccLongClickListener longClickListener;
    PicMsgClickListener picMsgClickListener;
    
    public ChattingItemPicReceive(PicMsgClickListener picMsgClickListener,
            PubAccLongClickListener longClickListener)
    {
        super(4, 2);
        this.longClickListener = longClickListener;
        this.picMsgClickListener = picMsgClickListener;
    }
    
    @Override
    public View getView(LayoutInflater inflater, View view)
    {
        ChattingItemHolder holder = null;
        ChattingItemGifHolder h = null;
        boolean createNewHolder = true;

        if (view != null)
        {
            holder = (ChattingItemHolder)view.getTag();
            createNewHolder = (holder.msgType != this.msgType) || (holder.sourceType != this.sourceType);
            if (!createNewHolder)
            {
                h = (ChattingItemGifHolder)holder;
                // On reuse, the listeners kept on this view under the container and image ids
                // become this instance's listeners for the coming bind.
                this.longClickListener = (PubAccLongClickListener)view.getTag(h.contentLayout.getId());
                this.picMsgClickListener = (PicMsgClickListener)view.getTag(h.gifView.getId());
            }
        }
        if (createNewHolder)
        {
            view = inflater.inflate(R.layout.pub_acc_msg_item_pic_receive, null);
            h = new ChattingItemGifHolder(msgType, sourceType);
            h.timeView = (TextView)view.findViewById(R.id.tv_time);
            h.avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
            h.gifView = (GifImageView)view.findViewById(R.id.iv_pic);
            h.contentLayout = (RelativeLayout)view.findViewById(R.id.iv_pic_cont);
            // A new row records the listeners these fields hold at this moment.
            view.setTag(h.contentLayout.getId(), this.longClickListener);
            view.setTag(h.gifView.getId(), this.picMsgClickListener);
            view.setTag(h);
        }
        return view;
    }
    
    @Override
    public void bindViewData(ChattingItemHolder holder, int position, ChattingUI ui, ImMessage msg, boolean isShowTime)
    {
        UcsLogger.logDebug(TAG, "bindViewData position[" + position + "] msg[" + msg + "] isShowTime[" + isShowTime + "]");
        try
        {
            ChattingItemGifHolder ih = (ChattingItemGifHolder)holder;

            if (isShowTime)
            {
                ih.timeView.setVisibility(View.VISIBLE);
                ih.timeView.setText(DateFormatUtil.formatDateTimeLabel(msg.getShowTime()));
            }
            else
            {
                ih.timeView.setVisibility(View.GONE);
            }
            
            PortraitUtil.fillIcenterPubAccountPortrait(ui, msg.chatRoomUri, PsDataCache.getPubAccountLogoPath(msg.chatRoomUri), ih.avatarView);

            // Prefers the decrypted large-image URL and falls back to the message's local file
            // path.
            String imagePath = msg.getImgBigDecryptUrl();
            if (TextUtils.isEmpty(imagePath))
            {
                imagePath = msg.filePath;
            }
            
            // With no path at all, the no-picture drawable is shown.
            if (TextUtils.isEmpty(imagePath))
            {
                ih.gifView.setImageDrawable(ContextCompat.getDrawable(ui.getApplicationContext(), R.drawable.pictures_no));
            }
            else if (!TextUtils.isEmpty(imagePath) && imagePath.endsWith("enc"))
            {
                ih.gifView.setImageDrawable(ContextCompat.getDrawable(ui.getApplicationContext(), R.drawable.pictures_no));
                MessageHelper.decryptPubAccMedia(msg, imagePath);
            }
            else
            {
                // Any path containing .gif, in any letter case, is treated as a GIF. GifDrawable
                // decodes it from the file and shows it at a fixed 420 by 420 px; an IOException
                // falls back to the placeholder.
                if (imagePath.toLowerCase().contains(".gif"))
                {
                    try
                    {
                        ViewGroup.LayoutParams mLayoutParams = ih.gifView.getLayoutParams();
                        mLayoutParams.width = 420;
                        mLayoutParams.height = 420;
                        ih.gifView.setLayoutParams(mLayoutParams);

                        GifDrawable gifDrawable = new GifDrawable(imagePath);
                        ih.gifView.setImageDrawable(gifDrawable);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        ih.gifView.setImageDrawable(ContextCompat.getDrawable(ui.getApplicationContext(), R.drawable.pictures_no));
                    }
                }
                else
                {
                    // Every other image path goes to ImageCacheUtil, which loads it into the same
                    // view.
                    ImageCacheUtil.loadChatImageWithoutListenerSource(ui, imagePath, ih.gifView);
                }
            }
            
            // Both listeners are given this message before they are attached, and the image is
            // tagged with index 0.
            picMsgClickListener.setMessage(msg);
            ih.gifView.setOnClickListener(this.picMsgClickListener);
            longClickListener.setMessage(msg);
            ih.gifView.setTag(R.id.pubAcc_msg_index, 0);
            ih.gifView.setOnLongClickListener(this.longClickListener);
        }
        catch (Exception e)
        {
            UcsLogger.logDebug(TAG, "bindViewData exception[" + e.toString() + "]");
            e.printStackTrace();
        }
        
    }
}
