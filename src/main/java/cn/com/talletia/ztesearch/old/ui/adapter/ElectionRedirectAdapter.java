/*
 * Recycler adapter with one titled row per redirect entry. Tapping a row posts a RedirectEvent
 * carrying that entry's type and title to the default EventBus, so the screen reacts without
 * holding a reference to the adapter. The item list itself lives in the base adapter, and the
 * RecyclerView callbacks delegate to typed bind and create helpers.
 */
package cn.com.talletia.ztesearch.old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter;
import cn.com.talletia.ztesearch.R;
import cn.com.talletia.ztesearch.old.ui.ElectionIndexActivity;

import org.greenrobot.eventbus.EventBus;

public class ElectionRedirectAdapter extends BaseRecyclerViewAdapter{

    private Context context;

    public ElectionRedirectAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(ViewHolder holder, final int position) {
        // Items are cast to RedirectItem, so every item placed in the base list must be one or
        // this throws ClassCastException.
        final RedirectItem redirectItem = (RedirectItem) getList().get(position);
        holder.titleView.setText(redirectItem.title);
        // The listener captures this row's item, so a recycled holder gets a fresh listener on
        // each bind and never posts a stale entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ElectionIndexActivity.RedirectEvent(redirectItem.type, redirectItem.title));
            }
        });
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_election_redirect,parent,false);
        return new ViewHolder(view);
    }

    /**
     * type is not read here; it is only forwarded in the event.
     */
    public static class RedirectItem {
        public String title;
        public int type;
        public RedirectItem(String title, int type) {
            this.title = title;
            this.type = type;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.election_redirect_title);
        }
    }
}
