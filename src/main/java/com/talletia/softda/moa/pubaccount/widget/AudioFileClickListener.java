/*
 * Click handler for a public-account audio message. setMessage and setFilePath must be called
 * before a click. onClick posts a stop event for the file path and then a click event with the
 * chat uri, path and message to the default EventBus, but only when both pubAccRealFileStatus and
 * fileState equal 2.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.view.View;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.AudioStopEvent;
import com.talletia.softda.moa.pubaccount.event.AudioClickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：公众号音频消息点击事件
 */
public class AudioFileClickListener implements View.OnClickListener
{

    private String filePath;
    private ImMessage message;

    public AudioFileClickListener()
    {

    }

    public void setMessage(ImMessage paramImMessage)
    {
        message = paramImMessage;
    }

    public void setFilePath(String path)
    {
        filePath = path;
    }

    @Override
    public void onClick(View v)
    {
        // Any other pair of status values makes the click do nothing.
        if (message.pubAccRealFileStatus == 2 && message.fileState == 2)
        {
            EventBus.getDefault().post(new AudioStopEvent(filePath));
            EventBus.getDefault().post(new AudioClickEvent(message.chatRoomUri, filePath, message));
        }
    }

}
