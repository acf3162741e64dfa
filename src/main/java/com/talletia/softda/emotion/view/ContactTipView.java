/*
 * A tooltip view that shows either a measured-value text or a name text, but not both at once. The
 * constructor inflates the layout once through inflateView, which also caches the two TextViews
 * for the setters to use.
 */
package com.talletia.softda.emotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.softda.R;

public class ContactTipView extends FrameLayout
{

    protected View contentView;

    private TextView tvMeasured;

    private TextView tvName;

    public ContactTipView(Context context)
    {
        this(context, null);
    }

    public ContactTipView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ContactTipView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // inflateView runs during construction, so tvName and tvMeasured are set before any public
        // method can be called.
        contentView = inflateView();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(contentView, lp);

    }

    protected View inflateView()
    {
        // The view is inflated with attachToRoot false so the constructor can add it with its own
        // wrap_content params.
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.view_contact_tip_layout, this, false);

        tvName = (TextView)view.findViewById(R.id.tv_emoji_tooltip_name);
        tvMeasured = (TextView)view.findViewById(R.id.tv_measured);
        // The measured text starts visible, while the name keeps whatever visibility the layout
        // gives it until setTvMeasuredVisibility runs.
        tvMeasured.setVisibility(VISIBLE);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 设置是否显示测量值。
     * 
     * @param visibility VISIBLE 时显示测量值并隐藏名称，否则相反
     */
    public void setTvMeasuredVisibility(int visibility)
    {

        // Any value other than VISIBLE, including INVISIBLE, takes the else branch: it shows the
        // name and sets the measured text to GONE.
        if (visibility == View.VISIBLE)
        {
            tvMeasured.setVisibility(VISIBLE);
            tvName.setVisibility(GONE);
        }
        else
        {
            tvMeasured.setVisibility(GONE);
            tvName.setVisibility(VISIBLE);
        }
    }

    public void setDec(String name)
    {
        // The null check means calling this before inflation, or with a layout lacking the name
        // id, does nothing.
        if (tvName != null)
        {
            tvName.setText(name);

        }
    }

}
