/*
 * A RelativeLayout that inflates the event button layout into itself and exposes its icon image
 * and red point text views through getters.
 */
package com.talletia.app.android.event.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talletia.app.android.event.EventMarker;
import com.talletia.app.android.event.R;

public class EventIconView extends RelativeLayout {

    private ImageView iconView;

    private TextView redPointView;

    private EventMarker data;

    public EventIconView(Context context) {
        // Delegates with null attributes so both constructors share one inflation path.
        this(context, null);
    }

    public EventIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }


    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view and the
     * returned root is this view itself, which the lookups below search.
     */
    private void initView(Context context) {
        // 初始化了item的根视图
        View eventView = LayoutInflater.from(context)
                .inflate(R.layout.event_view_button, this, true);
        iconView = eventView.findViewById(R.id.ivEventIcon);
        redPointView = eventView.findViewById(R.id.tvEventRedPoint);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getRedPointView() {
        return redPointView;
    }

    public EventMarker getData() {
        return data;
    }

}
