/*
 * Paging footer row for the list: it inflates its own loading layout and keeps a State, shown as a
 * text line plus a progress bar that is visible only while LOADING. setState stores the state at
 * once but posts the text and progress update onto progressView, so the views change later on the
 * UI thread. Before createView has found the views, only the stored state changes, and createView
 * replays it. hasMore tells callers whether another page may still be requested.
 */
package cn.com.talletia.lib.zm.view.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.action.UserActions;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.view.adapter.marker.DataMarker;

/**
 * 分页加载的holder
 */
public class RecyclerFooterViewHolder<T extends DataMarker>
        extends BaseAppRecyclerListViewHolder {

    public enum State {
        NO_MORE,
        NO_DATA,
        LOADING,
        CLICK_LOAD_MORE, //点击加载
        CLICK_LOAD_MORE_SERVER, //点击加载
        SEARCH_FROM_SERVER,
        TIME_LIMIT,
        EMPTY_DEFAULT
    }

    private View progressView;
    private TextView loadingText;
    State state;
    private long loadStamp = 0L;

    public RecyclerFooterViewHolder(Context context) {
        // Inflated without a parent, so the root's layout params are not applied; createView sets
        // the width to the screen width instead.
        super(context, LayoutInflater.from(context).inflate(R.layout.recycler_loading_more, null));
        itemView.setId(android.R.id.toggle);
        // Starts as tap-to-load until a state is set.
        state = State.CLICK_LOAD_MORE;
    }

    public void showLoading(){
        setState(State.LOADING);
    }

    @Override
    public View createView(int layoutId, ViewGroup parent, LayoutInflater inflater) {
        // The layout and inflater arguments are ignored; the views come from the itemView built in
        // the constructor.
        View footer = ViewHelper.findView(itemView, R.id.layout_loading_more_progress);
        ViewUtils.setWidth(footer, ViewUtils.getScreenWidth(getContext()));
        progressView = ViewHelper.findById(itemView, R.id.pb_loading_more_progress);
        loadingText = (TextView) ViewHelper.findById(itemView, R.id.tv_loading_more_local);

        setState(state);
        return itemView;
    }

    public void updateProgress(State newState) {
        if (progressView != null) {
            switch (newState) {
                case LOADING:
                    progressView.setVisibility(View.VISIBLE);
                    break;
                default:
                    progressView.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public void onPreBind(Object item) {
        bindData((T) item);
    }

    public void bindData(T item) {

    }

    public String getStateText(Context context, State newState) {
        switch (newState) {
            case LOADING:
            case TIME_LIMIT:
                return context.getString(R.string.list_load_more_ing);
            case NO_MORE:
                return context.getString(R.string.list_load_no_more);
            case CLICK_LOAD_MORE:
                return context.getString(R.string.list_load_more_tip);
            case CLICK_LOAD_MORE_SERVER:
                return context.getString(R.string.list_load_more_tip);
        }
        // NO_DATA, SEARCH_FROM_SERVER and EMPTY_DEFAULT show empty text.
        return "";
    }

    public void setState(final State newState) {
        this.state = newState;
        String text = "RecyclerFooterViewHolde setState: " + newState
                + " ,show " + getStateText(getContext(), newState);
        Logger2.info("TEST-FooterView", text);
        UserActions.throwNotice(text);

        if(progressView!=null)
        progressView.post(new Runnable() {
            @Override
            public void run() {
                if (loadingText != null) {
                    loadingText.setText(getStateText(getContext(), newState));
                }

                updateProgress(newState);
            }
        });
    }

    public boolean hasMore() {
        // Only CLICK_LOAD_MORE, CLICK_LOAD_MORE_SERVER, SEARCH_FROM_SERVER and EMPTY_DEFAULT
        // report more data; a load already in progress counts as none.
        switch (state) {
            case NO_DATA:
            case NO_MORE:
            case LOADING:
            case TIME_LIMIT:
                return false;
        }
        return true;
    }
}
