/*
 * Holds the views ReceivingBusinessTripItem switches between its loading, failed and unknown
 * looks: spinner, retry icon and divider, plus the trip message parts.
 */
package com.talletia.softda.ai.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ReceivingViewHolder extends BaseViewHolder2 {
    public TextView nameView;
    public LinearLayout contentLayout;
    public TextView msgView;
    public LinearLayout actionsLayout;
    public RelativeLayout unreadTipsLayout; // 跳转到这里的未读提示
    public ProgressBar progressBar; // 接收中时的显示
    public ImageView failedIcon; // 失败时的显示
    public View lineView; // 分隔线
}
