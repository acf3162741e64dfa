/*
 * Shows a popup list of image folders, each row with the folder name, a cover picture, an item
 * count and a check mark on the chosen row. The adapter is built over the same list that was
 * handed to the constructor, so row positions are indexes into that list. initViews must run
 * before initListeners, because the click handler uses the list view and adapter that initViews
 * creates. A tap takes effect only when a listener is set: the adapter records the position,
 * redraws so the check mark moves, and the listener then gets that position.
 */
package com.talletia.softda.moa;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.talletia.softda.R;
import com.talletia.softda.moa.bean.ImageFolderInfoBean;
import com.talletia.softda.moa.smallvideo.videocompressor.VideoCompressHelper;
import com.talletia.softda.moa.widget.AdapterViewHolder;
import com.talletia.softda.moa.widget.BaseListAdapter;
import com.talletia.softda.moa.widget.BasePopupWindow;
import com.talletia.softda.util.MeetingState;

import java.util.List;

public class ImageDirPopup extends BasePopupWindow<ImageFolderInfoBean> {

    private ImageDirSelectListener selectListener;
    private ImageDirAdapter adapter;
    private RoundCornerListView listView;

    public void setSelectListener(ImageDirSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected void applyArgs(Object... args) {

    }

    public ImageDirPopup(int width, int height, List<ImageFolderInfoBean> list, View parent) {
        super(parent, width, height, true, list);
    }

    @Override
    public void initViews() {
        listView = (RoundCornerListView) findView(R.id.id_list_dir);
        // The adapter reads dataList, the list passed to the constructor, so rows follow that
        // list's order.
        adapter = new ImageDirAdapter(context, dataList, R.layout.select_image_dir_list_item);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener the tap is ignored completely, so the check mark also stays
                // where it was.
                if (selectListener != null) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    selectListener.onDirSelected(position);
                }
            }
        });
    }

    @Override
    public void loadData() {

    }

    public class ImageDirAdapter extends BaseListAdapter<ImageFolderInfoBean> {

        private Context context;
        /**
         * Index of the row showing the check mark; as an int field it starts at 0, so the first
         * folder looks selected until a tap changes it.
         */
        private int selectedPosition;

        public ImageDirAdapter(Context context, List<ImageFolderInfoBean> dataList, int layoutId) {
            super(context, dataList, layoutId);
            this.context = context;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public void bindView(int position, AdapterViewHolder holder, ImageFolderInfoBean item) {
            holder.setText2(R.id.id_dir_item_name, item.getFolderName());
            // prefer the thumbnail of the cover, fall back to the cover itself
            String thumbnailPath = VideoCompressHelper.getThumbnailPath(item.getCoverImagePath());
            if (TextUtils.isEmpty(thumbnailPath)) {
                holder.loadImage(R.id.id_dir_item_image, item.getCoverImagePath());
            } else {
                holder.loadImage(R.id.id_dir_item_image, thumbnailPath);
            }
            // The count label picks one of two format strings from the global MeetingState flag;
            // both receive the same total count.
            if (MeetingState.featureEnabled) {
                holder.setText2(R.id.id_dir_item_count, String.format(context.getString(R.string.str_select_dir_count), item.getImageToatlCount()));
            } else {
                holder.setText2(R.id.id_dir_item_count, String.format(context.getString(R.string.str_select_dir_image_count), item.getImageToatlCount()));
            }

            ImageView chechedImage = (ImageView) holder.getChildView(R.id.iv_cheched_dir);
            // Both branches set the visibility, so the result never depends on whatever state the
            // row view had before.
            if (position == selectedPosition) {
                chechedImage.setVisibility(View.VISIBLE);
            } else {
                chechedImage.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Receives the tapped row index, called only after the adapter has already moved its check
     * mark to that row.
     */
    public interface ImageDirSelectListener {
        void onDirSelected(int position);
    }
}
