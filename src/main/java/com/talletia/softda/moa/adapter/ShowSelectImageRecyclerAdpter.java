/*
 * Shows a grid of picked media in which each entry is a camera tile, a video with its duration, or
 * an image. An image that has a compressed copy is shown from that copy: its path is found in
 * originalPaths and the same index is read from compressedPaths. A tap records the tapped row as
 * checkedPosition and reports it through SelectionListener unless it equals selectedPosition. The
 * checked border is drawn from checkedPosition when rows are bound.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.R;
import com.talletia.softda.moa.smallvideo.videocompressor.VideoCompressHelper;
import com.talletia.softda.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowSelectImageRecyclerAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<String> items;
    /**
     * originalPaths and compressedPaths are parallel lists: index i of one pairs with index i of
     * the other.
     */
    private List<String> originalPaths = new ArrayList<>();// 原图片路径
    private List<String> compressedPaths = new ArrayList<>();// 压缩后的路径
    private int selectedPosition = -1;//选择的位置
    /**
     * The row last tapped, or -1. onBindViewHolder draws the border only on this row, and a tap
     * does not itself rebind any row.
     */
    private int checkedPosition = -1;

    public interface SelectionListener {
        void onItemSelected(int index);
    }

    private SelectionListener listener;

    public ShowSelectImageRecyclerAdpter(Context context, ArrayList<String> items, ArrayList<String> originalPaths, ArrayList<String> compressedPaths) {
        this.context = context;
        this.items = items;
        this.originalPaths = originalPaths;
        this.compressedPaths = compressedPaths;
    }

    public class SelectImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public LinearLayout videoTypeLayout;
        public TextView videoTimeView;
        public ImageView checkedBorder;
        private ImageView.ScaleType defaultScaleType;
        private int defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom;

        public SelectImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.select_image);
            // The defaults are captured once so that resetImageLayout can undo the padding and
            // scale type that showCamera applies, once the holder is recycled.
            defaultScaleType = imageView.getScaleType();
            defaultPaddingLeft = imageView.getPaddingLeft();
            defaultPaddingTop = imageView.getPaddingTop();
            defaultPaddingRight = imageView.getPaddingRight();
            defaultPaddingBottom = imageView.getPaddingBottom();
            videoTypeLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_video_type);
            videoTimeView = (TextView) itemView.findViewById(R.id.video_time);
            checkedBorder = (ImageView) itemView.findViewById(R.id.select_image_checked_border);
            // getAdapterPosition returns -1 (NO_POSITION) while the holder is not bound, so such
            // taps are not reported. A listener must be set before any other tap arrives.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedPosition = getAdapterPosition();
                    if(checkedPosition != selectedPosition && checkedPosition != -1){
                        listener.onItemSelected(checkedPosition);
                    }
                }
            });
        }

        public void loadImage(String path) {
            GlideUtils.INSTANCE.loadImage(context, path,
                    imageView, new GlideOptions.Builder().placeHolderResId(R.drawable.pictures_no).
                            errorResId(R.drawable.msg_receive_large_failed).noDiskCacheEnable()
                            .fitCenter()
                            .build());
        }

        public void showPlaceholder(int id) {
            imageView.setImageResource(id);
        }

        private void resetImageLayout() {
            imageView.setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom);
            imageView.setScaleType(defaultScaleType);
        }

        public void showCamera() {
            // The 18 px padding and CENTER_INSIDE shrink the camera icon inside its tile;
            // resetImageLayout restores the defaults for the next bind.
            imageView.setPadding(18, 18, 18, 18);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            GlideUtils.INSTANCE.loadImage(context, R.drawable.rnopencamera,
                    imageView, null);
        }

        public void setVideoTime(String duration) {
            videoTimeView.setText(duration);
        }

        public void showChecked() {
            checkedBorder.setVisibility(View.VISIBLE);
        }

        public void hideChecked() {
            checkedBorder.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.show_select_image_item,
                parent, false);
        return new SelectImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectImageHolder selectImageHolder = (SelectImageHolder) holder;
        // Every bind first restores the layout, placeholder, border and video badge, because a
        // recycled holder may still show another row's state.
        selectImageHolder.resetImageLayout();
        selectImageHolder.showPlaceholder(R.drawable.pictures_no);
        selectImageHolder.hideChecked();
        selectImageHolder.videoTypeLayout.setVisibility(View.GONE);
        // The exact string "openCamera" marks the camera tile rather than a file path.
        if (items.get(position).equals("openCamera")) {
            selectImageHolder.showCamera();
        } else if (StringUtils.isVideoFile(items.get(position))) {
            selectImageHolder.videoTypeLayout.setVisibility(View.VISIBLE);
            selectImageHolder.loadImage(items.get(position));
            selectImageHolder.setVideoTime(VideoCompressHelper.getVideoDuration(items.get(position)));
        } else {
            // Example: with originalPaths ["a.jpg", "b.jpg"] and compressedPaths ["a_s.jpg",
            // "b_s.jpg"], the item "b.jpg" loads "b_s.jpg". A path that is not in originalPaths
            // loads as given.
            int index = originalPaths.indexOf(items.get(position));
            if (index != -1) {
                selectImageHolder.loadImage(compressedPaths.get(index));
            } else {
                selectImageHolder.loadImage(items.get(position));
            }
        }
        if (checkedPosition != -1 && position == checkedPosition) {
            selectImageHolder.showChecked();
        } else {
            selectImageHolder.hideChecked();
        }

        // Clears any color filter left on the recycled image view.
        selectImageHolder.imageView.setColorFilter(null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stored. The click handler reads it on the next tap, and nothing is redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Moves the border only once the affected rows are rebound.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
