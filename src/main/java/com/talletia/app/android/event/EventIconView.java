/*
 * Compound view that inflates an icon image and a red-point badge into itself and returns both
 * through getters, so callers such as the event list adapter can set the image and toggle the
 * badge.
 */
package com.talletia.app.android.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class EventIconView extends RelativeLayout {

    private ImageView iconView;

    private TextView redPointView;

    public EventIconView(Context context) {
        this(context, null);
    }

    public EventIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {

        // With attachToRoot set to true, inflate returns this view, so the lookups search the
        // children just added.
        View v = LayoutInflater.from(context).inflate(R.layout.event_view_button, this, true);
        iconView = v.findViewById(R.id.ivEventIcon);
        redPointView = v.findViewById(R.id.tvEventRedPoint);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getRedPointView() {
        return redPointView;
    }
}
