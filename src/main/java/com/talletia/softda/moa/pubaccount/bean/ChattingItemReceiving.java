/*
 * Builds and fills the placeholder row shown while an incoming public-account message is still
 * being received or has failed. getView reuses a convertView whose ChattingItemFileHolder matches
 * this item's msgType and sourceType. Otherwise it inflates a new one and stores the retry
 * listener as a tag keyed by the retry icon's id. bindViewData then shows the time label, the
 * account's portrait and one of three states chosen by msg.fileState. The retry icon is wired only
 * in the failed state.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemFileHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.widget.ReReceiveClickListener;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

public class ChattingItemReceiving extends BaseChattingItem {
	private final static String TAG = "ChattingItemReceiving";
	
	/**
	 * Swapped in getView for the listener stored on a recycled row, so setPosition in bindViewData
	 * updates that row's own listener instance.
	 */
	ReReceiveClickListener toReceiveClickListener;
	
	public ChattingItemReceiving(ChattingUI context, ReReceiveClickListener toReceiveClickListener){
		super(0, 2);
		this.toReceiveClickListener = toReceiveClickListener;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		boolean needNewView = true;
		if (convertView != null) {
			ChattingItemFileHolder holder = (ChattingItemFileHolder) convertView.getTag();
			if (holder.msgType == msgType && holder.sourceType == sourceType) {
				toReceiveClickListener = (ReReceiveClickListener)convertView.getTag(holder.imageView.getId());
				needNewView = false;
			}
		}
		if (needNewView) {
			convertView = inflater.inflate(R.layout.pub_acc_msg_default_receiving, null);
			ChattingItemFileHolder holder = new ChattingItemFileHolder(msgType, sourceType);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_receiving);
			holder.imageView = (ImageView)convertView.findViewById(R.id.iv_to_receive);
			holder.errorIcon = (ImageView)convertView.findViewById(R.id.iv_pic);
			holder.fileNameText = (TextView)convertView.findViewById(R.id.tv_msg);
			
			convertView.setTag(holder.imageView.getId(), toReceiveClickListener);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	public void bindViewData(ChattingItemHolder holder, int position, final ChattingUI context, final ImMessage msg, boolean showTime){
		UcsLogger.logDebug(TAG, "bindViewData position["+position+"] msg["+msg+"] isShowTime["+showTime+"]");
		try {
			final ChattingItemFileHolder realHolder = (ChattingItemFileHolder) holder;

			if (showTime) {
				realHolder.timeView.setVisibility(View.VISIBLE);
				realHolder.timeView.setText(DateFormatUtil.formatDateTimeLabel(msg.getShowTime()));
			} else {
				realHolder.timeView.setVisibility(View.GONE);
			}

            // The portrait is looked up by the ChattingUI's chat URI, together with the logo path
            // cached for msg.chatRoomUri.
            PortraitUtil.fillIcenterPubAccountPortrait(context, context.getChatUri(),PsDataCache.getPubAccountLogoPath(msg.chatRoomUri),realHolder.avatarView);

			// States 0 and -1 render the same way: spinner on, retry icon hidden, plus the
			// receiving icon and text.
			if(msg.fileState == 0
					|| msg.fileState == -1){
				realHolder.progressBar.setVisibility(View.VISIBLE);
				realHolder.imageView.setVisibility(View.GONE);
				realHolder.errorIcon.setBackgroundResource(R.drawable.icon_msg_receiving);
				realHolder.fileNameText.setText(R.string.str_pubmsg_receiving);
			}else if(msg.fileState == 1){
				realHolder.progressBar.setVisibility(View.GONE);
				realHolder.imageView.setVisibility(View.VISIBLE);
				// The listener receives the adapter position rather than the message itself.
				toReceiveClickListener.setPosition(position);
				realHolder.imageView.setOnClickListener(toReceiveClickListener);
				realHolder.errorIcon.setBackgroundResource(R.drawable.icon_msg_receive_failed);
				realHolder.fileNameText.setText(R.string.str_pubmsg_receive_failed);
			}else if(msg.fileState == 2){
				realHolder.progressBar.setVisibility(View.VISIBLE);
				realHolder.imageView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			UcsLogger.logDebug(TAG, "bindViewData exception["+e.toString()+"]");
			e.printStackTrace();
		}
	}

}
