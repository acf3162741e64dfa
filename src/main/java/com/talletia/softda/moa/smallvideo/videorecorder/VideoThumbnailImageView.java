/*
 * Thumbnail image view that is given its target size from outside through setDimensions and then
 * measures itself to that size, capping it to the display height for tall portrait or wide
 * landscape images.
 */
package com.talletia.softda.moa.smallvideo.videorecorder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class VideoThumbnailImageView extends AppCompatImageView
{
    private int orientation;
    private int layoutWidth;
    private int layoutHeight;
    private int imageWidth;
    private int imageHeight;


    public VideoThumbnailImageView(Context context) {
        super(context);
    }

    public VideoThumbnailImageView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoThumbnailImageView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setDimensions(int orientation, int layoutWidth, int layoutHeight , int imageWidth , int imageHeight){
        this.orientation = orientation;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        requestLayout();
    }

    /**
     * Until setDimensions is called, orientation and sizes are 0, so the view measures 0x0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec is negative when its mode is AT_MOST, because that mode sets the sign
        // bit; such specs use the default image measuring.
        if(widthMeasureSpec < 0 || heightMeasureSpec < 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width,height;
        if(orientation == 1){
            width = layoutWidth;
            height = layoutHeight;
            // Example: a 720x1280 image with layout height 2500 on a 2340 px tall display gets
            // height 2340 and width 720 * 2340 / 1280 = 1316.
            if(imageWidth < imageHeight){
                if(height > getResources().getDisplayMetrics().heightPixels){
                    height = getResources().getDisplayMetrics().heightPixels;
                    width = imageWidth * height / imageHeight;
                }
            }
        }else if(orientation == 0){
            width = layoutWidth;
            height = layoutHeight;
            // Landscape images have their width capped to the display heightPixels, with the
            // height scaled by the same proportion.
            if(imageWidth > imageHeight){
                if(width > getResources().getDisplayMetrics().heightPixels){
                    width = getResources().getDisplayMetrics().heightPixels;
                    height = imageHeight * width / imageWidth;
                }
            }
        }else{
            // Orientation values other than 0 and 1 measure the view as 0x0.
            width = 0;
            height = 0;
        }
        setMeasuredDimension(width,height);
    }
}
