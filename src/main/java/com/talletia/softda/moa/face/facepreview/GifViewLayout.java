/*
 * Wraps an inflated tooltip layout, an image and a caption, inside a FrameLayout. Each constructor
 * funnels into the three-argument one, which calls inflateView to build the content and capture
 * the two child views, then adds the content to fill the frame. setImg and setDesc then work
 * through those captured views.
 */
package com.talletia.softda.moa.face.facepreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;

public class GifViewLayout extends FrameLayout {

    private TextView tooltipName;
    private ImageView emojiImage;

    protected View contentView;


    public GifViewLayout(Context context) {
        this(context, null);
    }

    public GifViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // inflateView is protected and runs inside the constructor. Because emojiImage and
        // tooltipName are private, an override that does not call this version leaves them null,
        // and setImg and setDesc would fail.
        contentView = inflateView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(contentView, layoutParams);
    }

    public void setImg(int resId) {
        emojiImage.setImageResource(resId);
    }

    public void setDesc(String desc){
         // Text size in scaled pixels steps down with caption length: 8 characters give 8, and 11
         // or 12 give 4. Lengths under 7 or over 12 use 12. A null desc throws
         // NullPointerException here.
         switch (desc.length()) {
             case 7:
                 tooltipName.setTextSize(10);
                 break;
             case 8:
                 tooltipName.setTextSize(8);
                 break;
             case 9:
                 tooltipName.setTextSize(6);
                 break;
             case 10:
                 tooltipName.setTextSize(5);
                 break;
             case 11:
             case 12:
                 tooltipName.setTextSize(4);
                 break;
             default:
                 tooltipName.setTextSize(12);
                 break;
         }
         tooltipName.setText(desc);
    }

    protected View inflateView() {
        View item = LayoutInflater.from(getContext()).inflate(
                R.layout.view_emoji_tooltip_layout, this, false);
        emojiImage = (ImageView) item.findViewById(R.id.iv_emoji_detail);
        tooltipName = (TextView) item.findViewById(R.id.tv_emoji_tooltip_name);
        item.setVisibility(View.VISIBLE);
        return item;
    }
}
