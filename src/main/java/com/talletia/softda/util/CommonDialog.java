/*
 * Title-and-message dialog with a left and a right button, built on the dialog_commons layout. The
 * constructor flags decide which buttons start visible; the setters then fill in text and styling,
 * and several also make their view visible. The left button dismisses by default until
 * setLeftButtonListener replaces that handler. The right button does nothing until a listener is
 * set.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.talletia.softda.R;

public class CommonDialog extends AppDialog
{
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private Button rightButton;
    private Button leftButton;
    private LinearLayout buttonLayout;


    /**
     * isSingle shows the right button and isExContentView the left one; the divider appears only
     * when both are true. Example: (true, false) gives only the right button and no divider.
     */
    public CommonDialog(@NonNull Context context, boolean isSingle, boolean isExContentView)
    {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_commons);
        initViews(isSingle, isExContentView);
    }

    private void initViews(boolean isSingle, boolean isExContentView)
    {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        rightButton = (Button) findViewById(R.id.btn_right);
        leftButton = (Button) findViewById(R.id.btn_left);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        View line = findViewById(R.id.dialog_line);
        leftButton.setVisibility(isExContentView ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(isSingle ? View.VISIBLE : View.GONE);
        line.setVisibility((isExContentView && isSingle) ? View.VISIBLE : View.GONE);
        // Default left-button action; setLeftButtonListener replaces it.
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }


    /**
     * The right button never dismisses on its own; the listener has to call dismiss. A null
     * listener leaves a click doing nothing.
     */
    public void setRightButtonListener(final OnButtonClickListener listener)
    {
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.btnClick(v);
                }
            }
        });
    }

    /**
     * A left click runs the listener and then dismisses, but only when the listener is not null.
     * Passing null replaces the default dismiss with a click that does nothing.
     */
    public void setLeftButtonListener(final OnButtonClickListener listener)
    {
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.btnClick(v);
                    dismiss();
                }
            }
        });
    }

    /**
     * Setting the text also makes the title visible.
     */
    public void setTitleText(String titleText){
        titleView.setText(titleText);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * The size is read as scaled pixels (sp), as with TextView.setTextSize(float).
     */
    public void setTitleTextSize(float size)
    {
        titleView.setTextSize(size);
    }

    public void setTitleTextColor(@ColorInt int color)
    {
        titleView.setTextColor(color);
    }

    public void setTitleBold(){
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setContentText(String contentText){
        contentView.setText(contentText);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setContentGravity(int gravity){
        contentView.setGravity(gravity);
    }

    /**
     * Takes values in dp and converts each to pixels with the display density, truncating the
     * fraction. Example: 16 dp at density 2.0 becomes 32 px, and 15 dp at density 1.5 becomes 22
     * px (22.5 truncated).
     */
    public void setContentPadding(int left, int top, int right, int bottom){
        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, displayMetrics);
        int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, displayMetrics);
        int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, displayMetrics);
        int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, displayMetrics);
        contentView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    public void setContentTextSize(float size)
    {
        contentView.setTextSize(size);
    }

    public void setContentTextColor(int color){
        contentView.setTextColor(color);
    }

    /**
     * Showing the button here does not touch the divider line, which keeps the state set in
     * initViews.
     */
    public void setRightButtonText(String rightButtonText){
        rightButton.setText(rightButtonText);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setLeftButtonTextColor, this also makes the button visible.
     */
    public void setRightButtonTextColor(int color){
        rightButton.setTextColor(color);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonText(String leftButtonText){
        leftButton.setText(leftButtonText);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonTextColor(int color){
        leftButton.setTextColor(color);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE; the divider is not
     * updated.
     */
    public void setLeftButtonVisibility(int visibility){
        leftButton.setVisibility(visibility);
    }

    /**
     * Callback for the button setters; it receives the clicked view.
     */
    public interface OnButtonClickListener{
        void btnClick(View view);
    }
}
