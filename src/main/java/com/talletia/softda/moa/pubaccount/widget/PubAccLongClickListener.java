/*
 * Opens the long-press menu for a public-account chat message. The constructor sets sourceType
 * from the concrete screen: 99 for the history screen, 2 for the live chat. onLongClick reads the
 * row index from the view tag and shows a LongClickMenu bounded at the screen's bottom edge, then
 * disables the list view.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.view.View;

import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgActivity;
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgHisActivity;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.widget.LongClickMenu;

public class PubAccLongClickListener implements View.OnLongClickListener {

    // 99: history screen, 2: live chat screen
    private int sourceType; 
    private int index = 0;

    private ImMessage message;

    private ChattingUI chattingUI;

    public PubAccLongClickListener(ChattingUI chattingUI) {
        this.chattingUI = chattingUI;
        if (chattingUI instanceof PubAccMsgHisActivity) {
            sourceType = 99;
        } else if (chattingUI instanceof PubAccMsgActivity) {
            sourceType = 2;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The view must carry an Integer under R.id.pubAcc_msg_index, or the unboxing cast throws.
        this.index = (int) view.getTag(R.id.pubAcc_msg_index);
        showMenu(chattingUI, message, view);
        // Returning false leaves the long press unconsumed.
        return false;
    }

    public void setMessage(ImMessage message) {
        this.message = message;
    }

    private void showMenu(ChattingUI chattingUI, ImMessage message, View clickView) {
        if ((chattingUI == null) || (message == null)) {
            return;
        }

        boolean isPubAccoutHis=sourceType==99? true:false;
        int longMenuCapability = message.getPubAccMsgLongMenuCapability(isPubAccoutHis);

        // A capability of 0 shows no menu and leaves the list enabled.
        if (0 == longMenuCapability)
        {
            return;
        }
        LongClickMenu menu = new LongClickMenu(chattingUI);
        // Live chat bounds the menu at the activity's reported Y position, while the history
        // screen uses the full screen height.
        if(sourceType == 2)
        {
            menu.setBottomSide(((PubAccMsgActivity)chattingUI).getLocationY());
        }
        else
        {
            menu.setBottomSide(ScreenUtil.getScreenHeight());
        }
        menu.setIndex(index);
        menu.setChatTag(chattingUI.chatTag);
        menu.showForMessage(chattingUI.getChatUri(), sourceType, message, clickView, chattingUI.computeListOffset());
        chattingUI.listView.setEnabled(false);
    }

}
