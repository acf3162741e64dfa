package com.talletia.app.android.event;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talletia.app.android.event.util.EventLog;
import com.talletia.app.android.event.impl.EventInfo;

import java.util.List;

/**
 * Shows one EventIconView per EventInfo. It holds the caller's list by reference, and a null list
 * counts as zero items.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder> {

    private List<EventInfo> events;

    private EventClickListener clickListener;

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent an
     * item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items of
     * the given type. You can either create a new View manually or inflate it from an XML layout
     * file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link ViewHolder#itemView} to reflect the item at the given
     * position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Return the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    public EventListAdapter(List<EventInfo> events) {
        this.events = events;
    }

    @NonNull
    public EventViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {

        // Each item is a FrameLayout whose only child is the icon view. EventViewHolder casts
        // child 0, so adding any view ahead of the icon breaks the cast.
        EventIconView iconView = new EventIconView(parent.getContext());
        final FrameLayout layout = new FrameLayout(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        layout.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return new EventViewHolder(layout);
    }

    public void bindItem(@NonNull EventViewHolder holder, final int position) {

        // A null entry is logged and skipped, so a recycled holder keeps the previous item's
        // visibility, tag, image and click listener.
        EventInfo eventInfo = events.get(position);
        if (null == eventInfo) {
            EventLog.warn("EventListAdapter", "onBindViewHolder eventList.get(position) == null");
            return;
        }

        // A non-effective event hides its icon but still takes an adapter position.
        holder.iconView.setVisibility(eventInfo.isEffective() ? View.VISIBLE : View.GONE);
        // The item view's tag holds the EventInfo last bound to it.
        holder.itemView.setTag(eventInfo);

        String iconUrl = eventInfo.getIconUrl();

        EventLog.info("EventListAdapter", "iconUrl = " + iconUrl);
        EventLog.info("EventListAdapter", "t.redPoint() = " + eventInfo.redPoint());
        holder.iconView.getRedPointView().setVisibility(eventInfo.redPoint() ?
                View.VISIBLE : View.GONE);

        // The default icon shows while loading and on failure. Both callbacks return false, so
        // Glide still applies the error drawable or the loaded image itself.
        GlideUtils.INSTANCE.loadImage(holder.iconView.getContext(), iconUrl, holder.iconView.getIconView(), new GlideOptions.Builder()
                .cacheDrawableListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        EventLog.error("EventListAdapter", "load icon onException", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        EventLog.info("EventListAdapter", "load icon onResourceReady");
                        return false;
                    }
                })
                .errorResId(R.drawable.icon_event_default)
                .placeHolderResId(R.drawable.icon_event_default)
                .build()
        );

        EventLog.info("EventListAdapter", "t.data = " + eventInfo.getData());

        // The lambda captures this bind's eventInfo and replaces the previous listener, so a
        // recycled view never reports an old event.
        holder.iconView.setOnClickListener((v) -> onItemClick(eventInfo, v));

    }

    private void onItemClick(EventInfo eventInfo, View view) {
        if (clickListener != null) {
            // The view is disabled only while onEventClick runs synchronously, which blocks repeat
            // clicks during it; if the listener throws, the view stays disabled.
            view.setEnabled(false);
            clickListener.onEventClick(view, eventInfo);
            view.setEnabled(true);
        }
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {

        final EventIconView iconView;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = (EventIconView) ((FrameLayout)itemView).getChildAt(0);
        }
    }

    public interface EventClickListener {
        void onEventClick(View view, EventInfo t);
    }

    public void setEvents(List<EventInfo> events) {

        this.events = events;
        // There is no diffing, so every item is rebound.
        notifyDataSetChanged();
    }

    public void setClickListener(EventClickListener l) {
        clickListener = l;
    }
}
