/*
 * Binds picture and video paths into a picking grid and handles toggling each item's selection.
 * bindView draws the thumbnail, a video badge with its duration, and the item's selection number,
 * taken from its position in selectedPaths. SelectClickListener checks that the file exists and
 * isn't empty, that a video is .mp4 and short enough, and that the cap isn't reached; it then
 * reports the count to the SelectionListener and tells CompressPicUtil about image picks.
 * selectedPaths is static, so every adapter instance shares one selection, and it stays until
 * clearSelectedPaths is called.
 */
package com.talletia.softda.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.R;
import com.talletia.softda.moa.smallvideo.videocompressor.VideoCompressHelper;
import com.talletia.softda.moa.widget.AdapterViewHolder;
import com.talletia.softda.moa.widget.BaseListAdapter;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.CompressPicUtil;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends BaseListAdapter<String> {
    // 已选中的文件路径
    private static List<String> selectedPaths = new ArrayList<>();
    /**
     * Parallel to thumbnailPaths. The entry at index i in one list matches index i in the other,
     * which is why addImageThumbnail and clearImagePaths always change both lists together.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<String> thumbnailPaths = new ArrayList<>();
    /**
     * Cast to Activity when logging a selection, so it must be an Activity context.
     */
    private Context context3 = null;

    private View.OnClickListener clickListener = null;

    // 回调接口，用于传递选择数量
    public interface SelectionListener {
        void onCountChanged(int count);
    }

    private SelectionListener selectionListener = null;

    /**
     * When picking, limitToThree wins over useCustomMax, which in turn wins over the default cap.
     */
    private boolean limitToThree = false; // Flag to limit selections to three
    /**
     * Also the cap checked by addSelectedPath, whatever the two flags say.
     */
    private int maxCount = SipDeviceUtil.defaultState;
    private boolean useCustomMax = false;
    public ImageSelectAdapter(Context context, List<String> paths, int itemLayoutId, View.OnClickListener listener) {
        super(context, paths, itemLayoutId);
        this.context3 = context;
        this.clickListener = listener;
    }

    /**
     * Replaces the base adapter's items in place. The caller must refresh the view.
     */
    public void setPaths(List<String> paths) {
        items.clear();
        items.addAll(paths);
    }

    public void setLimitToThree(boolean limit) {
        this.limitToThree = limit;
        // Sets maxCount to 3 even when limit is false, so addSelectedPath is then capped at 3.
        this.maxCount = 3;
    }

    public void setCustomMaxCount(boolean customLimit, int maxCount) {
        this.useCustomMax = customLimit;
        this.maxCount = maxCount;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void bindView(int position, AdapterViewHolder holder, String picPath) {
        holder.setImageResource2(R.id.iv_item_image, R.drawable.pictures_no);
        holder.setImageResource2(R.id.iv_item_select, R.drawable.unselected_iamge_item_num_backgroud);
        LinearLayout videoTypeView = (LinearLayout) holder.getChildView(R.id.ll_item_video_type);
        videoTypeView.setVisibility(View.GONE);
        // The "openCamera" entry gets a placeholder image and no selection control.
        if (picPath.equals("openCamera")) { // 为拍照按钮准备图片
            holder.loadPlaceholderImage(R.id.iv_item_image);
        } else {
            if (StringUtils.isVideoFile(picPath)) { // 视频
                videoTypeView.setVisibility(View.VISIBLE);
                // A video uses its cached thumbnail when one exists and falls back to the video
                // path itself. The duration label comes from the cached duration.
                String thumbNail = VideoCompressHelper.getThumbnailPath(picPath);
                if (TextUtils.isEmpty(thumbNail)) {
                    holder.loadImage(R.id.iv_item_image, picPath);
                } else {
                    holder.loadImage(R.id.iv_item_image, thumbNail);
                }
                holder.setText2(R.id.video_time, VideoCompressHelper.getCachedDuration(picPath));
            } else {
                // An image uses its registered thumbnail when one was added through
                // addImageThumbnail, and otherwise the full path.
                int index = imagePaths.indexOf(picPath);
                if(index != -1) {
                    holder.loadImage(R.id.iv_item_image, thumbnailPaths.get(index));
                } else {
                    holder.loadImage(R.id.iv_item_image, picPath);
                }
            }
        }

        ImageView imageView = (ImageView) holder.getChildView(R.id.iv_item_image);
        ImageView imageSelect = (ImageView) holder.getChildView(R.id.iv_item_select);
        TextView selectCount = (TextView) holder.getChildView(R.id.iv_item_select_num);
        // The image view carries its path and the select view carries its position, so the shared
        // click listener can tell which item was tapped.
        imageView.setTag(R.id.select_img_path, picPath);
        imageSelect.setTag(position);

        imageView.setOnClickListener(clickListener);
        // Removes any tint left on a recycled view.
        imageView.setColorFilter(null);

        if (picPath.equals("openCamera")) {
            imageSelect.setVisibility(View.GONE);
        } else {
            imageSelect.setVisibility(View.VISIBLE);
            imageSelect.setOnClickListener(new SelectClickListener(imageView, imageSelect, picPath, selectCount));
        }

        // The number is index + 1. For example, the third path selected shows "3".
        int selectedIndex = selectedPaths.indexOf(picPath);
        if (selectedIndex != -1) {
            imageSelect.setImageResource(R.drawable.selected_image_item_num_backgroud);
            selectCount.setText(String.valueOf(selectedIndex + 1));
        } else {
            imageSelect.setImageResource(R.drawable.unselected_iamge_item_num_backgroud);
            selectCount.setText("");
        }
    }

    /**
     * Captures one row's views and path, so a click updates that row directly.
     */
    public class SelectClickListener implements View.OnClickListener {
        private ImageView imageView;
        private ImageView selectView;
        private String path;
        private TextView countView;

        public SelectClickListener(ImageView imageView, ImageView selectView, String path, TextView countView) {
            this.imageView = imageView;
            this.selectView = selectView;
            this.path = path;
            this.countView = countView;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_item_select) {

                // Deselecting calls notifyDataSetChanged so the other rows renumber. Removing the
                // first of three selections, for example, shifts the others from 2 and 3 to 1 and
                // 2. Images, but not videos, are also reported to CompressPicUtil as unselected.
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                    selectView.setImageResource(R.drawable.unselected_iamge_item_num_backgroud);
                    countView.setText("");
                    notifyDataSetChanged();
                    imageView.setColorFilter(null);
                    if (selectionListener != null) {
                        selectionListener.onCountChanged(selectedPaths.size());
                    }
                    if (!StringUtils.isVideoFile(path)) {
                        CompressPicUtil.getInstance().selectPic(new CompressPicUtil.PicInfoBean(path, false));
                    }
                } else {
                    // For example, limitToThree true with a custom max of 9 still gives 3.
                    int maxSelectableCount = limitToThree ? 3 : (useCustomMax ? maxCount : SipDeviceUtil.defaultState);
                    UcsLogger.logInfo(((Activity)context3).getClass().getSimpleName(), "picSelectPath->" + path);
                    File file = new File(path);
                    // Missing or zero-length files are refused with a "corrupted" toast, after the
                    // path, existence and length are logged.
                    if(file.exists() && file.length() != 0) {
                        if (StringUtils.isVideoFile(path)) {
                            // The check is on the literal, case-sensitive ".mp4" suffix. It runs
                            // before the duration check, and both return without selecting.
                            if (!path.endsWith(".mp4")) {
                                Toast.makeText(context3, context3.getString(R.string.str_unsupported_format_video), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            boolean canSendVideo = VideoCompressHelper.isDurationSupported(path);
                            if (!canSendVideo) {
                                // The message shows minutes only, or minutes and seconds when
                                // maxDurationSeconds isn't zero.
                                String maxDuration = String.format(context3.getString(R.string.str_video_length_to_long), VideoCompressHelper.maxDurationMinutes);
                                if (VideoCompressHelper.maxDurationSeconds != 0) {
                                    maxDuration = String.format(context3.getString(R.string.str_video_length_to_long_of_second), VideoCompressHelper.maxDurationMinutes, VideoCompressHelper.maxDurationSeconds);
                                }
                                Toast.makeText(context3, maxDuration, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Selecting only happens while the count is below the cap. The number
                        // shown is the new list size, which matches the new path's index + 1.
                        if (selectedPaths.size() < maxSelectableCount) {
                            selectedPaths.add(path);
                            selectView.setImageResource(R.drawable.selected_image_item_num_backgroud);
                            countView.setText(String.valueOf(selectedPaths.size()));
                            if (selectionListener != null) {
                                selectionListener.onCountChanged(selectedPaths.size());
                            }
                            if (!StringUtils.isVideoFile(path)) {
                                CompressPicUtil.getInstance().selectPic(new CompressPicUtil.PicInfoBean(path, true));
                            }
                        } else {  // 选择的数量超过了弹出
                            // featureEnabled only decides which over-limit message is shown. Both
                            // messages include the cap.
                            if (MeetingState.featureEnabled) {
                                String messageText = String.format(context3.getString(R.string.str_select_imgorvideo_max_count), maxSelectableCount);
                                Toast.makeText(context3, messageText, Toast.LENGTH_SHORT).show();
                            } else {
                                String messageText = String.format(context3.getString(R.string.str_select_max_count), maxSelectableCount);
                                Toast.makeText(context3, messageText, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        UcsLogger.logInfo(((Activity)context3).getClass().getSimpleName(), "picSelectPath!!->" + path + ",exists->" + file.exists() + ",length" + file.length());
                        Toast.makeText(context3, context3.getString(R.string.str_select_image_file_corrupted), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * Returns a fresh array, so changing it doesn't change the shared selection.
     */
    public String[] getSelectedPaths() {
        // 将ArrayList转换为数组
        String[] pathsArray = new String[selectedPaths.size()];
        int i = 0;
        for (String path : selectedPaths) {
            pathsArray[i++] = path;
        }
        return pathsArray;
    }

    /**
     * The list is static, so this clears the selection for every instance.
     */
    public void clearSelectedPaths() {
        selectedPaths.clear();         // 清空选择的路径列表
    }

    public void clearImagePaths() {
        this.imagePaths.clear();
        this.thumbnailPaths.clear();
    }

    /**
     * Skips duplicates and stops at maxCount. It does no file checks, doesn't call the listener
     * and doesn't refresh the view.
     */
    public void addSelectedPath(String path) {
        if (selectedPaths.size() < maxCount && !selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    public void addImageThumbnail(String path, String thumbnailPath) {
        this.imagePaths.add(path);
        this.thumbnailPaths.add(thumbnailPath);
    }
}
