/*
 * Shows a popup that previews a link to share, with its title, text and image in a window 216 dp
 * wide. The constructor inflates the layout, and initViews sets up the window and fills the views.
 * showAbove then measures the content at that fixed width and places the popup just above the
 * parent view, centered on it. A tap on the link area goes to the listener given at construction.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;

public class SharePopWindow extends PopupWindow {

    private Context context;
    private View rootView;
    private LinearLayout linkLayout;
    private TextView sendButton;
    private TextView titleView;
    private ImageView imageView;
    private TextView contentView;
    /**
     * Content height in px. It is set in initViews and again in showAbove, where it fixes the y
     * position.
     */
    private int measuredHeight;

    private String title;

    private String content;

    private String imageUrl;

    private View.OnClickListener clickListener;

    public SharePopWindow(Context context, String imageUrl, String title, String content,
                          View.OnClickListener clickListener) {

        this.context = context;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.clickListener = clickListener;

        UcsLogger.logDebug("SharePopWindow","SharePopWindow strSharelinkTitle[" + title + "] strSharelinkContent["
                + content + "] clickListener[" + clickListener + "] mSharelinkImgUrl[" + imageUrl
                + "]");

        LayoutInflater mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = mInflater.inflate(R.layout.view_share_link_pop, null);

        initViews();

    }

    private void initViews() {

        setContentView(rootView);

        setWidth(ScreenUtil.dipToPx(216.0f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent background drawable lets outside touches dismiss the window without
        // painting a backdrop.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        linkLayout = (LinearLayout) rootView.findViewById(R.id.rl_share_link);
        sendButton = (TextView) rootView.findViewById(R.id.tv_sharelink_send);

        titleView = (TextView) rootView.findViewById(R.id.tv_sharelink_title);
        imageView = (ImageView) rootView.findViewById(R.id.iv_sharelink_img);
        contentView = (TextView) rootView.findViewById(R.id.tv_sharelink_content);

        // measure(0, 0) is UNSPECIFIED on both axes, giving the natural height. This first height
        // is taken again in showAbove once the title, text and image are set.
        rootView.measure(0, 0);
        measuredHeight = rootView.getMeasuredHeight();

        // Without a title or a listener, the views keep their layout defaults and the link area
        // gets no click handler.
        if (title == null || clickListener == null) {
            return;
        }
        titleView.setText(title);
        linkLayout.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            ImageCacheUtil.loadImageNoDiskCache(context, imageUrl, R.drawable.icon_unknown_doc_type,
                    imageView);
        }

    }

    public void showAbove(View parent) {
        // Does nothing while the popup is already showing, so repeated calls do not move it.
        if (!isShowing()) {

            // Measuring at exactly 216 dp wide with unbounded height counts wrapped title and text
            // lines, so the height matches the window's real width.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.dipToPx(216.0f),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            measuredHeight = rootView.getMeasuredHeight();

            int[] location = new int[2];
            parent.getLocationOnScreen(location);

            UcsLogger.logDebug("SharePopWindow","x = " + (location[0] + parent.getWidth() / 2 - ScreenUtil.dipToPx(110.0f)) + ",y = " + (location[1] - measuredHeight)
                    + ",location[1] = " + location[1] + ",measuredHeight = " + measuredHeight
                    + ",location[0] = " + location[0] + ",parent.getWidth() = "
                    + parent.getWidth());
            // The left edge is the parent's center minus 110 dp, and the top is the parent's top
            // minus the content height. Example: a parent at x 400, y 800, 200 px wide, with 110
            // dp = 330 px and height 300, gives x = 400 + 100 - 330 = 170 and y = 800 - 300 = 500.
            this.showAtLocation(parent, Gravity.NO_GRAVITY,
                    location[0] + parent.getWidth() / 2 - ScreenUtil.dipToPx(110.0f),
                    location[1] - measuredHeight);
        }

    }

}
