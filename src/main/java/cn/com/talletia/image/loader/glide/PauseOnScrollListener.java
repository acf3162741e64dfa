package cn.com.talletia.image.loader.glide;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Listener-helper for {@link AbsListView list view} which can pause Glide's tasks
 * while list view is scrolling. It prevents redundant loadings and frees CPU for scrolling
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    /**
     * Context used to look up the shared image loader on every scroll state change.
     */
    private Context context;

    /**
     * Both flags are fixed at construction. When a flag is false, that scroll state leaves
     * requests running.
     */
    private final boolean pauseOnTouchScroll;

    private final boolean pauseOnFling;

    /**
     * Optional and may be null. It receives every event after this listener has handled it.
     */
    private final AbsListView.OnScrollListener externalListener;

    /**
     * Constructor
     *
     * @param context              Glide's context
     * @param pauseOnTouchScroll Whether pause Glide's tasks while touch scrolling
     * @param pauseOnFling       Whether pause Glide's tasks while fling
     */
    public PauseOnScrollListener(Context context, boolean pauseOnTouchScroll, boolean pauseOnFling) {
        // Same as the four-argument form with no extra listener.
        this(context, pauseOnTouchScroll, pauseOnFling, null);
    }

    /**
     * Constructor
     *
     * @param context              Glide's context
     * @param pauseOnTouchScroll Whether pause Glide's tasks while touch scrolling
     * @param pauseOnFling       Whether pause Glide's tasks while fling
     * @param customListener     Your custom {@link AbsListView.OnScrollListener} for {@linkplain AbsListView list view} which also will
     *                           be get scroll events
     */
    public PauseOnScrollListener(Context context, boolean pauseOnTouchScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener customListener) {
        this.pauseOnTouchScroll = pauseOnTouchScroll;
        this.pauseOnFling = pauseOnFling;
        externalListener = customListener;
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Idle is handled regardless of the flags. Touch scroll and fling act only when their flag
        // is true. Any other state value skips the switch and is only forwarded.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                com.bumptech.glide.Glide.with(context).resumeRequests();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnTouchScroll) {
                    com.bumptech.glide.Glide.with(context).pauseRequests();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    com.bumptech.glide.Glide.with(context).pauseRequests();
                }
                break;
        }
        // Forwarded after this class's own handling, for every state, including ones not matched
        // above.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions are only passed on; they do not affect loading here.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
