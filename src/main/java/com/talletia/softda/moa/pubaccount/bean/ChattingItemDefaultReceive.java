/*
 * Shows a received public-account row for msgType 3 with source type 2: an optional time label and
 * the account's avatar. getView reuses a recycled view only when its holder matches both types;
 * otherwise it inflates pub_acc_msg_item_default_receive and keeps a new ChattingItemImageHolder
 * as the view's tag. bindViewData then fills that holder.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemImageHolder;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

public class ChattingItemDefaultReceive extends BaseChattingItem
{
    private static final String TAG = "ChattingItemDefaultReceive";
    
    public ChattingItemDefaultReceive()
    {
        super(3, 2);
    }
    
    @Override
    public View getView(LayoutInflater inflater, View view)
    {
        ChattingItemHolder holder = null;
        boolean createNewHolder = true;

        if (view != null)
        {
            holder = (ChattingItemHolder)view.getTag();
            // A recycled view from another item type has a holder with a different msgType or
            // sourceType, so a new row is inflated instead.
            createNewHolder = (holder.msgType != this.msgType) || (holder.sourceType != this.sourceType);
        }

        if (createNewHolder)
        {
            view = inflater.inflate(R.layout.pub_acc_msg_item_default_receive, null);
            holder = new ChattingItemImageHolder(this.msgType, this.sourceType);

            holder.timeView = (TextView)view.findViewById(R.id.tv_time);
            holder.avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
            ((ChattingItemImageHolder)holder).imageView = (ImageView)view.findViewById(R.id.iv_pic);
            ((ChattingItemImageHolder)holder).captionText = (TextView)view.findViewById(R.id.tv_unknow_msg);
            view.setTag(holder);
        }
        return view;
    }
    
    /**
     * Logs each call, then sets the time label and the avatar. Any exception while binding,
     * including a ClassCastException from a holder of another kind, is logged and printed but not
     * rethrown.
     */
    @Override
    public void bindViewData(ChattingItemHolder holder, int position, ChattingUI ui, ImMessage msg, boolean isShowTime)
    {
        UcsLogger.logDebug(TAG, "bindViewData position[" + position + "] msg[" + msg + "] isShowTime[" + isShowTime + "]");
        try
        {
            ChattingItemImageHolder ih = (ChattingItemImageHolder)holder;

            if (isShowTime)
            {
                ih.timeView.setVisibility(View.VISIBLE);
                ih.timeView.setText(DateFormatUtil.formatDateTimeLabel(msg.getShowTime()));
            }
            else
            {
                ih.timeView.setVisibility(View.GONE);
            }
            
            // The avatar comes from the screen's chat URI rather than from the message, with the
            // logo path looked up in PsDataCache.
            PortraitUtil.fillIcenterPubAccountPortrait(ui, ui.getChatUri(), PsDataCache.getPubAccountLogoPath(ui.getChatUri()), ih.avatarView);
        }
        catch (Exception exception)
        {
            UcsLogger.logDebug(TAG, "bindViewData exception[" + exception.toString() + "]");
            exception.printStackTrace();
        }
    }
}
