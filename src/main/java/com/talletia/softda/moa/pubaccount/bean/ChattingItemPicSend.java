/*
 * Builds and fills a chat row for an image sent by the current user, inside a list adapter that
 * recycles row views. getView either reuses a convertView whose holder matches this item's msgType
 * and sourceType, or inflates a new layout. For a new layout it caches child views in a
 * ChattingItemGifHolder and parks the three listeners as view tags keyed by child view ids.
 * bindViewData then fills that holder from one ImMessage: time label, the user's portrait, the
 * image (placeholder, async decryption, GIF or cached load), listener wiring and the
 * sending/failed indicators driven by fileState. getView has to run before bindViewData for the
 * same row, because bindViewData calls setMessage on whatever listener instances getView last left
 * in the fields.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemGifHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.widget.PicMsgClickListener;
import com.talletia.softda.moa.pubaccount.widget.PubAccLongClickListener;
import com.talletia.softda.moa.pubaccount.widget.ResendClickListener;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChattingItemPicSend extends BaseChattingItem {
	private final static String TAG = "ChattingItemPicSend";
	
	/**
	 * Replaced in getView by the instance stored on a recycled row, so after a reuse these fields
	 * point at that row's listeners, not necessarily the ones passed to the constructor.
	 */
	PicMsgClickListener picMsgClickListener;
	PubAccLongClickListener longClickListener;
	ResendClickListener reSendClickListener;
	
	/**
	 * Used only for the portrait; bindViewData has a ChattingUI parameter of the same name that
	 * shadows it, hence this.context there.
	 */
	private Context context;
	
	public ChattingItemPicSend(Context context, PicMsgClickListener picMsgClickListener, PubAccLongClickListener longClickListener, ResendClickListener reSendClickListener){
		// The values go to BaseChattingItem; getView reuses a row only when its holder's msgType
		// and sourceType equal this item's.
		super(4, 1);
		this.context = context;
		this.picMsgClickListener = picMsgClickListener;
		this.longClickListener = longClickListener;
		this.reSendClickListener = reSendClickListener;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		boolean needNewView = true;
		if (convertView != null) {
			// Requires every convertView handed in to carry a ChattingItemGifHolder as its plain
			// tag: a different holder class makes this cast throw, and a null tag makes the next
			// line throw.
			ChattingItemGifHolder holder = (ChattingItemGifHolder) convertView.getTag();
			if (holder.msgType == msgType && holder.sourceType == sourceType) {
				// On reuse the item adopts the listeners stored on this row, so the setMessage
				// calls in bindViewData update the objects already attached to the row's views.
				longClickListener = (PubAccLongClickListener)convertView.getTag(holder.contentLayout.getId());
				reSendClickListener = (ResendClickListener)convertView.getTag(holder.coverView.getId());
				picMsgClickListener = (PicMsgClickListener)convertView.getTag(holder.gifView.getId());
				needNewView = false;
			}
		}
		if (needNewView) {
			convertView = inflater.inflate(R.layout.pub_acc_msg_item_pic_send, null);
			ChattingItemGifHolder holder = new ChattingItemGifHolder(msgType, sourceType);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.gifView = (GifImageView)convertView.findViewById(R.id.iv_pic);
			holder.coverView = (ImageView)convertView.findViewById(R.id.iv_resend);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_sending);
			holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.iv_pic_cont);
			
			// Listeners are stored under the child view ids as keys, so a later getView on the
			// same row can recover them without extra holder fields.
			convertView.setTag(holder.contentLayout.getId(), longClickListener);
			convertView.setTag(holder.gifView.getId(), picMsgClickListener);
			convertView.setTag(holder.coverView.getId(), reSendClickListener);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void bindViewData(ChattingItemHolder holder, int position, final ChattingUI context, final ImMessage msg, boolean showTime) {
		UcsLogger.logDebug(TAG, "bindViewData position["+position+"] msg["+msg+"] isShowTime["+showTime+"]");
		try {
			// This cast depends on getView having built the holder; a ClassCastException here is
			// caught by the outer catch and only logged.
			final ChattingItemGifHolder realHolder = (ChattingItemGifHolder) holder;

			if (showTime) {
				realHolder.timeView.setVisibility(View.VISIBLE);
				realHolder.timeView.setText(DateFormatUtil.formatDateTimeLabel(msg.getShowTime()));
			}else {
				realHolder.timeView.setVisibility(View.GONE);
			}

			// Shows the portrait for MainService.getUserUri(), using the constructor's context
			// rather than the ChattingUI parameter.
			PortraitUtil.fillIcenterPortrait(this.context, MainService.getUserUri(), realHolder.avatarView);
			
			String miniUrl = msg.getImageShowUrl();
			// With no image URL the row shows the pictures_no placeholder and is not resized.
			if(TextUtils.isEmpty(miniUrl)) {
				realHolder.gifView.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.pictures_no));
			}else {
				int width = msg.getImageShowWidth();
				int height = msg.getImageShowHeight();

				// Only positive sizes are applied, e.g. 240x180 sets the view to 240 by 180
				// pixels; if either value is 0 the view keeps its current params, which on a
				// recycled row are the previous message's size.
				if(width > 0 && height > 0) {
					ViewGroup.LayoutParams params = realHolder.gifView.getLayoutParams();
					params.width = width;
					params.height = height;
					realHolder.gifView.setLayoutParams(params);
				}
				// The enc suffix is tested first, so a URL like a.gif.enc shows the placeholder
				// and starts MessageHelper.decryptImageAsync instead of being opened as a GIF.
				if (!TextUtils.isEmpty(miniUrl) && miniUrl.endsWith("enc")) {
					realHolder.gifView.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.pictures_no));
					MessageHelper.decryptImageAsync(msg, miniUrl);
				}else if(miniUrl.toLowerCase().contains(".gif")){
					try {
						UcsLogger.logDebug(TAG, "gif url:" + miniUrl);
						GifDrawable gifDrawable = new GifDrawable(miniUrl);
						realHolder.gifView.setImageDrawable(gifDrawable);
					} catch (IOException e) {
						e.printStackTrace();
						realHolder.gifView.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.pictures_no));
					}
				}else {
					ImageCacheUtil.loadChatImageWithoutListenerSource(context.getApplicationContext(), miniUrl, realHolder.gifView);
				}
			}
			
			
			// The resend listener gets both the message and the holder, and is attached to
			// coverView, which is made visible only when fileState is 1.
			reSendClickListener.setMessage(msg);
			reSendClickListener.setHolder(realHolder);
			realHolder.coverView.setOnClickListener(reSendClickListener);
			
			picMsgClickListener.setMessage(msg);
			realHolder.gifView.setOnClickListener(picMsgClickListener);
			realHolder.gifView.setTag(R.id.pubAcc_msg_index, Integer.valueOf(0));
			
			longClickListener.setMessage(msg);
			realHolder.gifView.setOnLongClickListener(longClickListener);
			
			// Any fileState other than 4, 2 or 1 leaves coverView and progressBar as they were,
			// which on a recycled row is the previous message's state.
			if(msg.fileState == 4){//发送中
				realHolder.coverView.setVisibility(View.GONE);
				realHolder.progressBar.setVisibility(View.VISIBLE);
			}else if(msg.fileState == 2){//发送成功
				realHolder.coverView.setVisibility(View.GONE);
				realHolder.progressBar.setVisibility(View.GONE);
			}else if(msg.fileState == 1){//发送失败
				realHolder.coverView.setVisibility(View.VISIBLE);
				realHolder.progressBar.setVisibility(View.GONE);
			}
		
		} catch (Exception e) {
			// Any failure while binding is logged and swallowed, leaving the row partly filled.
			UcsLogger.logDebug(TAG, "bindViewData exception["+e.toString()+"]");
			e.printStackTrace();
		}
	
	}

}
