/*
 * Opens the full image viewer for a tapped picture message. A click first picks the image path:
 * the big decrypted URL for an image message, or filePath for a public-account image message. If
 * the path is empty, nothing happens. Otherwise it posts a ChatViewMonitorEvent with the chat tag
 * and starts ShowWebImagePageActivity. A GIF goes to the viewer by URL alone. Any other image goes
 * with the message and the chat URI, and a copy of the chat's message list is stored in
 * ImageViewModel under that URI.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.model.ImageViewModel;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.activity.ShowWebImagePageActivity;
import com.talletia.softda.moa.pubaccount.event.ChatViewMonitorEvent;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PicMsgClickListener implements View.OnClickListener {
  
  private static String TAG = "PicMsgClickListener";

  private ImMessage message;

  private ChattingUI chattingUI;

  private Context context;

  public PicMsgClickListener(ChattingUI chattingUI, Context context) {
    this.chattingUI = chattingUI;
    this.context = context;
  }

  public void setMessage(ImMessage message) {
    this.message = message;
  }

  @Override
  public void onClick(View view) {
    UcsLogger.logDebug(TAG, "show image");
    if (message != null) {

      // The list is copied at click time, so later additions or removals in the chat's own list do
      // not change what the viewer gets. The copy is used only for non-GIF images.
      ArrayList<ImMessage> pubAccMsg = new ArrayList<>(chattingUI.getMessageList());
      UcsLogger.logDebug(TAG, "pubAccMsg Source length[" + pubAccMsg.size() + "]");

      Intent mIntent = new Intent();
      String strImageUrl = "";
      if (message.isImgMsg()) {
        strImageUrl = message.getImgBigDecryptUrl();
      } else if (message.isPubAccImgMsg()) {
        strImageUrl = message.filePath;
      }
      if (TextUtils.isEmpty(strImageUrl)) {
        return;
      }

      if (!strImageUrl.contains(".gif")) {
        mIntent.putExtra("isFromWebPage", false);
        mIntent.putExtra("isGif", false);
        mIntent.putExtra("imMessage", message);
      }

      if (TextUtils.isEmpty(strImageUrl)) {
        return;
      }
      EventBus.getDefault().post(new ChatViewMonitorEvent(chattingUI.chatTag, 1));
      // A path containing ".gif" anywhere, such as "a.gif?x=1", takes this branch and skips the
      // ImageViewModel step.
      if (strImageUrl.contains(".gif")) {
        mIntent.putExtra("isFromWebPage", false);
        mIntent.putExtra("isGif", true);
        mIntent.putExtra("imageUrl", strImageUrl);
        mIntent.setClass(context, ShowWebImagePageActivity.class);
        context.startActivity(mIntent);
        return;
      }
      mIntent.putExtra("isFromWebPage", false);
      mIntent.putExtra("isGif", false);
      mIntent.putExtra("imMessage", message);
      mIntent.putExtra("PUB_ACC_ID", chattingUI.getChatUri());

      ImageViewModel.getIns().putFilesMsgs(chattingUI.getChatUri(), pubAccMsg);

      mIntent.setClass(context, ShowWebImagePageActivity.class);
      context.startActivity(mIntent);

    }
  }

}
