/*
 * Builds the general entries of the conference "more" menu from a list of integer codes, binding
 * an icon, a title and a new-tips badge for each code from 0 to 5. Tapping a row passes its view
 * and code to UcspConferenceActivity.onMoreMenuItemClick when the context is that activity. Only
 * the settings entry, code 4, can show the badge, and binding it clears a preference flag, so the
 * badge appears once.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;
import com.talletia.softda.util.PreferenceUtil;

import java.util.ArrayList;

public class MoreButtonMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * One integer code per row; the list order is the on-screen order, and each code picks its row
     * content in bindViewHolder.
     */
    private ArrayList<Integer> items;

    public MoreButtonMenuAdapter(Context context, ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    public MenuViewHolder createItemViewHolder(@NonNull ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_meeting_more_button_item, parent, false);
        return new MenuViewHolder(view);
    }

    public void bindViewHolder(@NonNull MenuViewHolder holder, int position) {
        int type = items.get(position);
        // Codes map to these entries: 0 conf_meeting_invite_participants, 1 conf_send_to_chat, 2
        // conf_meeting_chat, 3 ucsp_switching_audio, 5 ucsp_apply_host, 4 str_main_setting. A code
        // outside 0 to 5 leaves the row's views as they were inflated or last bound.
        switch (type) {
            case 0:

                setIcon(holder.iconView, R.drawable.video_meeting_add_menber_style);
                setTitle(holder.textView, R.string.conf_meeting_invite_participants);
                updateNewTips(holder.newTipsView,position);
                break;

            case 1:

                setIcon(holder.iconView, R.drawable.video_meeting_share_style);
                setTitle(holder.textView, R.string.conf_send_to_chat);
                updateNewTips(holder.newTipsView,position);
                break;

            case 2:

                setIcon(holder.iconView, R.drawable.video_meeting_chant_style);
                setTitle(holder.textView, R.string.conf_meeting_chat);
                updateNewTips(holder.newTipsView,position);
                break;

            case 3:

                setIcon(holder.iconView, R.drawable.ic_switch_video_to_audio);
                setTitle(holder.textView, R.string.ucsp_switching_audio);
                updateNewTips(holder.newTipsView,position);
                break;

            case 5:

                setIcon(holder.iconView, R.drawable.video_meeting_application_host_style);
                setTitle(holder.textView, R.string.ucsp_apply_host);
                updateNewTips(holder.newTipsView,position);
                break;

            case 4:

                setIcon(holder.iconView, R.drawable.video_meeting_setting_style);
                setTitle(holder.textView, R.string.str_main_setting);
                updateNewTips(holder.newTipsView,position);
                break;

        }//END switch

        // A new listener is created on each bind and captures this row's code, so a reused row
        // reports the code it currently shows, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instanceof is already false for null, so the cast runs only inside the
                // conference activity; in any other context the tap is ignored.
                if (null != context && context instanceof UcspConferenceActivity) {
                    ((UcspConferenceActivity) context).onMoreMenuItemClick(v, type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置icon
     */
    private void setIcon(ImageView imageView, int source) {
        // The drawable resource is loaded through GlideUtils with null as the last argument.
        GlideUtils.INSTANCE.loadImage(context,source,imageView,null);
    }

    /**
     * 设置标题
     */
    private void setTitle(TextView textView, int source) {
        textView.setText(source);
    }

    /**
     * 更新NewTips
     */
    private void updateNewTips(TextView newTips,int position) {
        int type = items.get(position);
        // Only code 4 can show the badge, and only while UcspManager reports that
        // isNeedToCloudMeetingServer is false.
        if((type == 4) && !UcspManager.getInstance().isNeedToCloudMeetingServer()){

            // A false flag means the badge has already been shown once, so it stays hidden.
            if(!PreferenceUtil.isPromiseMeetingNotifySettingButton()){

                newTips.setVisibility(View.GONE);
                return;
            }

            newTips.setVisibility(View.VISIBLE);
            // The flag is cleared on first display: the first menu opening shows the badge and
            // sets the flag false, so every later bind of the settings row hides it.
            if(PreferenceUtil.isPromiseMeetingNotifySettingButton()){
                PreferenceUtil.setPromiseMeetingNotifySettingButton(false);//只显示一次
            }

        }else {

            // Every other code, or code 4 when the cloud-server check is true, hides the badge;
            // this also clears a badge left on a reused row.
            newTips.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the icon, badge and title views of one menu row; the layout is the same one the host
     * menu uses.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView newTipsView;
        TextView textView;

        MenuViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.fun_icon);
            newTipsView = itemView.findViewById(R.id.new_tips);
            textView = itemView.findViewById(R.id.fun_text);
        }
    }

    /**
     * Replaces the list by reference without notifying, so the RecyclerView shows the new codes
     * only after a notify call.
     */
    public void setItems(ArrayList<Integer> items) {
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only creates MenuViewHolder.
        bindViewHolder((MenuViewHolder)holder,position);
    }
}
