/*
 * The content of the floating emoji preview: an image and a caption inflated once in the
 * constructor to fill the view. setImg swaps the drawable, and setDesc shrinks the caption's text
 * size as the text gets longer.
 */
package com.talletia.softda.emotion.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;

public class GifViewLayout extends FrameLayout {

    private ImageView imageView;

    protected View contentView;

    private TextView descView;

    public GifViewLayout(Context context) {
        this(context, null);
    }

    public GifViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        contentView = inflateView();
        // The content fills this view, so it takes the size of the window the caller adds it to.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        addView(contentView, lp);

    }

    public void setImg(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setDesc(String desc) {
        // desc must be non-null because its length is read first.
        int size = desc.length();
        // Text size in sp by length: 7 gives 10, 8 gives 8, 9 gives 6, 10 gives 5, 11 or 12 give
        // 4, and every other length, including 6 or fewer and 13 or more, gives 12.
        switch (size) {
        case 7:

            descView.setTextSize(10f);

            break;
        case 8:

            descView.setTextSize(8f);

            break;

        case 9:

            descView.setTextSize(6f);

            break;

        case 10:

            descView.setTextSize(5f);

            break;
        case 11:
        case 12:
            descView.setTextSize(4f);

            break;
        default:
            descView.setTextSize(12f);
            break;

        }

        descView.setText(desc);
    }

    protected View inflateView() {
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.view_emoji_tooltip_layout, this, false);

        // Both child views are looked up inside the inflated layout, not in this FrameLayout.
        imageView = (ImageView)view.findViewById(R.id.iv_emoji_detail);
        descView = (TextView)view.findViewById(R.id.tv_emoji_tooltip_name);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
