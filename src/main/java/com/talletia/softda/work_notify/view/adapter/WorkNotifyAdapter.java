/*
 * Binds a list of WorkNotifyBean items into rows inflated from notify_list_item. Each row shows
 * one of two layouts: a waiting layout with a spinner or a failure icon, or a full layout with
 * portrait, name, action, time, a source-prefixed title, a receive-type tip and an unread dot.
 * setNotifies swaps in the caller's list and redraws every row, while setNotifyReaded clears one
 * item's unread flag and redraws only that row. A tap on either layout redraws its row and passes
 * the bean to the registered OnItemClickListener.
 */
package com.talletia.softda.work_notify.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.work_notify.model.bean.WorkNotifyBean;
import com.talletia.softda.work_notify.view.adapter.holder.NotifyViewHolder;

import java.util.ArrayList;

public class WorkNotifyAdapter extends RecyclerView.Adapter {

        private static final String TAG = "WorkNotifyAdapter";

        private Context context;

        /**
         * The list starts empty, so the count is zero before the first setNotifies. The caller's
         * list object itself is stored, so later changes the caller makes to it appear on the next
         * redraw.
         */
        private ArrayList<WorkNotifyBean> notifies = new ArrayList<>();

        public WorkNotifyAdapter(Context context) {
                this.context = context;
        }

        public void setNotifies(ArrayList<WorkNotifyBean> notifies) {
                this.notifies = notifies;
                // Calling toString on the argument means a null list throws here, before any
                // redraw happens.
                Log.i(TAG, "setNotifies " + notifies.toString());
                notifyDataSetChanged();
        }

        private OnItemClickListener listener;

        public interface  OnItemClickListener {
                void onItemClick(WorkNotifyBean notify);
        }

        public void setListener(OnItemClickListener listener) {
                this.listener = listener;
        }

        public void setNotifyReaded(WorkNotifyBean notify) {
                if(notifies == null || notify == null){
                        return ;
                }
                // The row is found with indexOf, which relies on the bean's equals. The unread
                // flag is then cleared on the passed object itself.
                int position = notifies.indexOf(notify);
                notify.unread = false;
                notifyItemChanged(position);
                // The log prints the negated flag, so readed shows true after this call.
                UcsLogger.logInfo(TAG, "setNotifyReaded " + notify.msgId + "   readed = " + !notify.unread);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindViewHolder((NotifyViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
                return notifies != null ? notifies.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // viewType is passed into the parameter named position and is not used, so every
                // row inflates the same layout.
                return createNotifyViewHolder(parent, viewType);
        }


        public NotifyViewHolder createNotifyViewHolder(ViewGroup parent, int position) {
                // attachToRoot is false because RecyclerView attaches the row view itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notify_list_item, parent, false);
                return new NotifyViewHolder(view);
        }

        public void bindViewHolder(final NotifyViewHolder holder, final int position) {
                Log.i(TAG, "onBindViewHolder" + notifies.get(position));
                bindItem(position, holder);
        }

        private void bindItem(int position, final NotifyViewHolder holder) {
                // get runs before the null checks, so a position outside the list throws instead
                // of returning.
                final WorkNotifyBean notify = notifies.get(position);
                if (holder == null || notify == null) {
                        return;
                }

                View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // This redraws the row at the index captured at bind time, then
                                // hands the bean to the listener if one is set.
                                notifyItemChanged(position);
                                if (listener != null) {
                                        listener.onItemClick(notify);
                                }
                        }
                };

                // A loading item shows the spinner while isLoadFailed is false and the failure
                // icon once it is true. The waiting layout gets the same click listener, so
                // tapping a failed row also reaches onItemClick.
                if (notify.isLoading) {
                        holder.waitingLayout.setVisibility(View.VISIBLE);
                        holder.itemLayout.setVisibility(View.GONE);
                        holder.waitingLayout.setOnClickListener(onClickListener);
                        if (notify.isLoadFailed()) {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.sendFailedIcon.setVisibility(View.VISIBLE);
                        } else {
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.sendFailedIcon.setVisibility(View.GONE);
                        }
                } else {
                        holder.itemLayout.setVisibility(View.VISIBLE);
                        holder.waitingLayout.setVisibility(View.GONE);
                        holder.itemLayout.setOnClickListener(onClickListener);
                        // Only a non-empty, all-digit id such as "10423" loads a portrait through
                        // PortraitUtil; any other id gets the default head image. The isEmpty test
                        // comes first because isDigitsOnly accepts an empty string.
                        if (!TextUtils.isEmpty(notify.id) && TextUtils.isDigitsOnly(notify.id)) {
                                PortraitUtil.fillIcenterPortrait(context,notify.id, holder.portrait);
                        } else {
                                holder.portrait.setImageResource(R.drawable.ico_msg_user_head);
                        }
                        // The name and id are joined without a separator, so name "A" and id "17"
                        // show as "A17".
                        String fullName = notify.getName() + notify.id;
                        holder.nameView.setText(fullName);
                        holder.actionView.setText(notify.getAction());
                        holder.timeView.setText(DateFormatUtil.formatDateLabel(notify.getTime()));
                        // A source of "HR" with the title "Leave" uses "[%s]%s" and shows
                        // "[HR]Leave". An empty source uses "%s%s", so only the title follows it.
                        String sourceSwap = !TextUtils.isEmpty(notify.getSource()) ? "[%s]" : "%s";
                        String carrierName = sourceSwap + "%s";
                        holder.contentView.setText(String.format(carrierName, notify.getSource(), notify.getTitle()));

                        String testGetReceiveType = notify.getReceiveTypeName(context);
                        UcsLogger.logDebug(TAG, "  testGetReceiveType=" + testGetReceiveType + "  time=" + notify.time);
                        // The tip is hidden when getReceiveTypeName returns null or empty;
                        // otherwise it shows that text.
                        if(TextUtils.isEmpty(testGetReceiveType)){
                                holder.tipView.setVisibility(View.GONE);
                                UcsLogger.logDebug(TAG, "  testGetReceiveType= gone");
                        }else {
                                holder.tipView.setVisibility(View.VISIBLE);
                                holder.tipView.setText(testGetReceiveType);
                                UcsLogger.logDebug(TAG, "  testGetReceiveType= visible");
                        }


                        if (notify.unread) {
                                holder.unreadIcon.setVisibility(View.VISIBLE);
                        } else {
                                // INVISIBLE keeps the dot's space, so read and unread rows lay out
                                // alike.
                                holder.unreadIcon.setVisibility(View.INVISIBLE);
                        }
                }
        }
}
