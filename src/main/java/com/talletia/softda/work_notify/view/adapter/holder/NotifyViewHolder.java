/*
 * Looks up the views of one notify_list_item row once, when the holder is built, and exposes them
 * as public fields that the adapter sets directly on every bind. The row holds two alternative
 * layouts, the normal item and the waiting one, along with the portrait, text views, unread dot,
 * progress bar and failure icon used inside them.
 */
package com.talletia.softda.work_notify.view.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;

public class NotifyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public ImageView portrait;
        public TextView nameView;
        public TextView actionView;
        public TextView timeView;
        public TextView contentView;
        public TextView tipView;
        public ImageView unreadIcon;
        public LinearLayout waitingLayout;
        public ProgressBar progressBar;
        public ImageView sendFailedIcon;

        public NotifyViewHolder(View itemView) {
                super(itemView);
                // findViewById returns null for an id missing from the inflated layout, and a
                // later bind would then fail on that field.
                itemLayout = itemView.findViewById(R.id.item_layout);
                waitingLayout = itemView.findViewById(R.id.item_layout_waiting);
                portrait = itemView.findViewById(R.id.portrait);
                nameView = itemView.findViewById(R.id.name_id);
                actionView = itemView.findViewById(R.id.action);
                timeView = itemView.findViewById(R.id.time);
                contentView = itemView.findViewById(R.id.content);
                tipView = itemView.findViewById(R.id.tip);
                unreadIcon = itemView.findViewById(R.id.unread);
                progressBar = itemView.findViewById(R.id.work_nofify_progress);
                sendFailedIcon = itemView.findViewById(R.id.work_nofify_dialogueSendFailed);
        }
}
