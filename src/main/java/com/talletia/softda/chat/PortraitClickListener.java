package com.talletia.softda.chat;

import android.view.View;

import com.talletia.softda.modules.message.event.BaseMsgEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A click on a message's head picture in the chat list: posts the event the row set for it.
 */
class PortraitClickListener implements View.OnClickListener {

    private BaseMsgEvent event;

    void setEvent(BaseMsgEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(View view) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
