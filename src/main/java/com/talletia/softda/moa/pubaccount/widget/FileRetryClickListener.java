/*
 * Restarts a file download for one chat message. The owning row sets the message with setMessage,
 * and a click hands it to PubAccountDownloadTool's thread pool.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.view.View;

import com.talletia.softda.download.PubAccountDownloadTool;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;

public class FileRetryClickListener implements View.OnClickListener {


    private ImMessage message;

    private ChattingUI chattingUI;

    public FileRetryClickListener(ChattingUI chattingUI) {
        this.chattingUI = chattingUI;
    }

    public void setMessage(ImMessage message) {
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if ((message != null) && (chattingUI != null) && (message.getPubAccMsgType() == 5)
                && (message.fileState == 1)) {
            // The state goes to 0 before the download is queued, so a repeat click sees 0 and is
            // ignored unless something sets the state back to 1.
            message.fileState = 0;

            PubAccountDownloadTool.downloadByThreadPool(message);
        }
    }

}
