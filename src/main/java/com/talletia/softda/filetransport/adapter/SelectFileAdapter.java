/*
 * Backs a file picker list that browses folders and lets the user choose files. When parentFile is
 * set, position 0 becomes a back row and the files shift down by one; getCount, getItem and
 * getView all follow that offset. Selection is kept twice: selectedFiles holds the beans for
 * callers and the count limit, and selectedPaths allows lookups by path. Each change made inside
 * the adapter updates both. Taps do not change folders themselves; they post LoadFileEvent for
 * navigation and FileFlagEvent after a selection change on the default EventBus.
 */
package com.talletia.softda.filetransport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.filetransport.bean.FileInfoBean;
import com.talletia.softda.filetransport.event.FileFlagEvent;
import com.talletia.softda.filetransport.event.LoadFileEvent;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SelectFileAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FileInfoBean> files;
    /**
     * The count limit is checked against this list, and getSelectedFiles hands it out.
     */
    private ArrayList<FileInfoBean> selectedFiles = new ArrayList<FileInfoBean>();//当前选择的文件
    /**
     * getView and the tap handlers use these paths to tell selected from unselected, so two beans
     * with the same filePath count as one file.
     */
    private Set<String> selectedPaths = new HashSet<String>();//当前选择的文件的路径

    /**
     * When non-null, it is shown as the back row at position 0 and is sent with the BACK event.
     */
    private FileInfoBean parentFile;  //当前文件的父目录

    /**
     * Compared with FileInfoBean.fileSize in the same unit; 0 or a negative value turns the size
     * check off.
     */
    private long maxFileSize = 0;

    private String keyword = "";


    /**
     * @param files        文件列表
     * @param parentFile   父目录的文件的数据
     */
    public SelectFileAdapter(Context context, List<FileInfoBean> files, FileInfoBean
            parentFile, long fileMaxSize) {
        this.context = context;
        this.files = files;
        this.parentFile = parentFile;
        maxFileSize = fileMaxSize;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Selection is not touched, so files selected earlier stay selected; the caller must still
     * call notifyDataSetChanged.
     */
    public void setFiles(List<FileInfoBean> messages) {
        this.files = messages;
    }

    /**
     * 追加文件并重新排序
     */
    public void addFiles(List<FileInfoBean> messages) {
        // Appends to the held list in place, so that list must be modifiable; the sort then uses
        // FileInfoBean's own ordering.
        files.addAll(messages);
        Collections.sort(files);
    }


    public List<FileInfoBean> getFiles() {
        return files;
    }

    public FileInfoBean getParentFile() {
        return parentFile;
    }

    public void setParentFile(FileInfoBean parentFile) {
        this.parentFile = parentFile;
    }

    @Override
    public int getCount() {
        // 3 files with a parent give 4 rows; without a parent they give 3.
        int count = files.size();
        if (parentFile != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Without a parent, positions 0 to 2 of a 3-file list map directly and 3 logs and returns
        // null. With a parent, 0 is the parent, 1 to 3 map to files 0 to 2, and 4 returns null.
        if (parentFile == null) {
            int count = files.size();
            if (position < count) {
                return files.get(position);
            } else {
                UcsLogger.logDebug(SelectFileAdapter.class.getSimpleName(), "getItem is null, position:"
                        + position + " list.size():" + count);
                return null;
            }
        } else {
            if (position == 0) {
                return parentFile;
            }
            int count = files.size();
            if (position <= count) {
                return files.get(position - 1);
            } else {
                UcsLogger.logDebug(SelectFileAdapter.class.getSimpleName(), "getItem is null, position:"
                        + position + " list.size():" + count);
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileInfoBean fileInfoBean = (FileInfoBean) getItem(position);
        if (fileInfoBean == null) {
            return new View(context);
        }
        SelectFileViewHolder viewholder;
        if (convertView == null || !(convertView.getTag() instanceof SelectFileViewHolder)) {
            convertView = inflater.inflate(R.layout.item_select_file_list, null);
            viewholder = new SelectFileViewHolder();
            viewholder.checkBox = (ImageView) convertView.findViewById(R.id.iv_select_file);
            viewholder.logoView = (ImageView) convertView.findViewById(R.id.iv_file_logo);
            viewholder.sizeView = (TextView) convertView.findViewById(R.id.tv_file_size);
            viewholder.titleView = (TextView) convertView.findViewById(R.id.tv_file_title);
            viewholder.timeView = (TextView) convertView.findViewById(R.id.tv_file_modify_time);
            viewholder.rootLayout =  convertView.findViewById(R.id.rl_select_file);
            viewholder.backView = (TextView) convertView.findViewById(R.id.tv_back);
            convertView.setTag(viewholder);
        } else {
            viewholder = (SelectFileViewHolder) convertView.getTag();
        }

        // The check image is read from selectedPaths on every bind, so a recycled row shows the
        // state of its current file.
        if (selectedPaths.contains(fileInfoBean.filePath)) {
            viewholder.checkBox.setImageResource(R.drawable.btn_checkbox_on);
        } else {
            viewholder.checkBox.setImageResource(R.drawable.image_unselected);
        }

        viewholder.titleView.setText(FaceParser.getInstance().buildSpannable(fileInfoBean.fileName, context, keyword));
        viewholder.timeView.setText(DateFormatUtil.formatDateYmd(fileInfoBean.lastModifyDate));

        // The back row shows only the back text and the back logo. Every visibility is set in both
        // branches because a recycled row may come from the other kind of row.
        if (parentFile != null && position == 0) {
            viewholder.titleView.setVisibility(View.GONE);
            viewholder.sizeView.setVisibility(View.GONE);
            viewholder.timeView.setVisibility(View.GONE);
            viewholder.checkBox.setVisibility(View.GONE);
            viewholder.backView.setVisibility(View.VISIBLE);
            viewholder.logoView.setImageResource(R.drawable.select_local_file_back);
        } else {
            viewholder.titleView.setVisibility(View.VISIBLE);
            viewholder.sizeView.setVisibility(View.VISIBLE);
            viewholder.timeView.setVisibility(View.VISIBLE);
            viewholder.checkBox.setVisibility(View.VISIBLE);
            viewholder.backView.setVisibility(View.GONE);

            // Folders cannot be selected, so their time and checkbox are hidden and the size line
            // shows the child file count inserted into the string resource.
            if (fileInfoBean.isDirectory) {
                viewholder.timeView.setVisibility(View.GONE);
                viewholder.checkBox.setVisibility(View.GONE);
                viewholder.sizeView.setText(String.format(context.getString(R.string.str_file_count_of_directory), fileInfoBean.childFileCount));
                viewholder.logoView.setImageResource(R.drawable.logo_file_directory);

            } else {
                viewholder.timeView.setVisibility(View.VISIBLE);
                viewholder.checkBox.setVisibility(View.VISIBLE);
                viewholder.sizeView.setText(FileUtil.formatFileSize(fileInfoBean.fileSize));
                setFileTypeIcon(fileInfoBean, viewholder);
            }
        }

        bindClickListeners(viewholder, fileInfoBean, position);
        return convertView;
    }

    /**
     * Rebound on every getView call so the lambdas capture this row's current bean and position,
     * not those of the item the view showed before.
     */
    private void bindClickListeners(SelectFileViewHolder viewholder, final FileInfoBean fileInfoBean, final int position) {
        viewholder.checkBox.setOnClickListener(v -> toggleSelection(fileInfoBean, viewholder, v));

        viewholder.rootLayout.setOnClickListener(v -> onItemClick(position, fileInfoBean, viewholder, v));
    }

    /**
     * Checkbox tap. A selected file is deselected. Otherwise three checks run in order: the count
     * limit SipDeviceUtil.maxFileCount, the size limit, then empty files. Any rejection shows a
     * toast and returns without posting. A change posts FileFlagEvent: true when a file is
     * selected, false when it is deselected.
     */
    private void toggleSelection(FileInfoBean fileInfoBean, SelectFileViewHolder viewholder, View v) {
        boolean fileFlag = true;
        if (selectedPaths.contains(fileInfoBean.filePath)) {
            viewholder.checkBox.setImageResource(R.drawable.image_unselected);
            // removeSelection matches by path, so the entry it removes may be a different bean
            // object with the same path.
            removeSelection(fileInfoBean);
            selectedPaths.remove(fileInfoBean.filePath);
            fileFlag = false;
        } else {
            // For example, with maxFileCount 9 and nine files already chosen, a tenth is refused.
            if (selectedFiles.size() >= SipDeviceUtil.maxFileCount) {
                ToastUtil.postShortToast(String.format(context.getResources()
                        .getString(R.string.str_send_file_max_count), SipDeviceUtil.maxFileCount));
                return;
            }

            // With maxFileSize 100, a file of 150 is refused and one of 100 passes; with
            // maxFileSize 0 no file is too large.
            if (maxFileSize > 0 && fileInfoBean.fileSize > maxFileSize) {
                ToastUtil.postShortToast(String.format(context.getResources()
                        .getString(R.string.str_sigle_file_max_size), FileUtil.formatFileSize(maxFileSize)));
                return;
            }
            if (fileInfoBean.fileSize == 0) {
                ToastUtil.postShortToastRes(R.string.str_file_size_zero_tips);
                return;
            }

            viewholder.checkBox.setImageResource(R.drawable.btn_checkbox_on);
            selectedFiles.add(fileInfoBean);
            selectedPaths.add(fileInfoBean.filePath);
        }

        EventBus.getDefault().post(new FileFlagEvent(fileFlag));
    }

    /**
     * Row tap. The back row posts BACK with parentFile, a folder row posts LOAD for that folder,
     * and a file row toggles selection with the same checks in the same order as toggleSelection.
     */
    private void onItemClick(int position, FileInfoBean fileInfoBean, SelectFileViewHolder viewholder, View v) {
        if (parentFile != null && position == 0) {
            //点击返回上一级
            LoadFileEvent loadFileEvent = new LoadFileEvent(parentFile, LoadFileEvent.TYPE.BACK);
            EventBus.getDefault().post(loadFileEvent);
            return;
        }

        // Set true only after a file is added, so a deselect posts false.
        boolean fileFlag = false;
        if (fileInfoBean.isDirectory) {
            TimePickerUtils.setViewClickableDelayed(viewholder.rootLayout, false);
            //进入文件夹
            LoadFileEvent loadFileEvent = new LoadFileEvent(fileInfoBean, LoadFileEvent.TYPE.LOAD);
            EventBus.getDefault().post(loadFileEvent);
            return;
        }

        if (selectedPaths.contains(fileInfoBean.filePath)) {
            viewholder.checkBox.setImageResource(R.drawable.image_unselected);
            removeSelection(fileInfoBean);
            selectedPaths.remove(fileInfoBean.filePath);
        } else {
            if (selectedFiles.size() >= SipDeviceUtil.maxFileCount) {
                ToastUtil.postShortToast(String.format(context.getResources()
                        .getString(R.string.str_send_file_max_count), SipDeviceUtil.maxFileCount));
                return;
            }

            if (maxFileSize > 0 && fileInfoBean.fileSize > maxFileSize) {
                ToastUtil.postShortToast(String.format(context.getResources()
                        .getString(R.string.str_sigle_file_max_size), FileUtil.formatFileSize(maxFileSize)));
                return;
            }
            if (fileInfoBean.fileSize == 0) {
                ToastUtil.postShortToastRes(R.string.str_file_size_zero_tips);
                return;
            }
            viewholder.checkBox.setImageResource(R.drawable.btn_checkbox_on);
            selectedFiles.add(fileInfoBean);
            selectedPaths.add(fileInfoBean.filePath);
            fileFlag = true;
        }

        EventBus.getDefault().post(new FileFlagEvent(fileFlag));
    }


    /**
     * 删除选择的文件
     */
    private void removeSelection(FileInfoBean fileInfoBean) {
        // Finds the first entry whose filePath matches, so a bean from a reloaded list still
        // removes the entry added earlier. Only when no path matches does it fall back to
        // List.remove(Object), which relies on FileInfoBean.equals. selectedPaths is left to the
        // caller.
        int index = -1;
        for (int i = 0; i < selectedFiles.size(); i++) {
            FileInfoBean temp = selectedFiles.get(i);
            if (temp.filePath.equals(fileInfoBean.filePath)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            selectedFiles.remove(index);
        } else {
            selectedFiles.remove(fileInfoBean);
        }

    }


    /**
     * Cached as the inflated row's tag; rootLayout is the whole row and receives the row tap.
     */
    public class SelectFileViewHolder {
        public ImageView checkBox;
        public ImageView logoView;
        public TextView titleView;
        public TextView sizeView;
        public TextView timeView;
        public TextView backView;
        RelativeLayout rootLayout;//整个item的布局
    }

    /**
     * 设置关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * Returns the adapter's own list. Changes made through it do not reach selectedPaths, which
     * getView and the tap handlers read.
     */
    public ArrayList<FileInfoBean> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * 批量设置已选择的文件
     */
    public void setSelectedFiles(List<FileInfoBean> files) {
        // A null or empty list leaves the current selection as it is, so this cannot clear it.
        // Otherwise both collections are rebuilt; beans with a duplicate path stay twice in
        // selectedFiles but once in selectedPaths.
        if (files == null || files.isEmpty()) {
            return;
        }
        selectedFiles.clear();
        selectedPaths.clear();
        for (FileInfoBean file : files) {
            selectedFiles.add(file);
            selectedPaths.add(file.filePath);
        }
    }

    /**
     * 根据文件类型，显示不同的文件icon
     */
    private void setFileTypeIcon(FileInfoBean fileInfoBean, SelectFileViewHolder viewholder) {
        int iconRID = R.drawable.logo_file_nunkown;
        // Uses the type code stored on the bean rather than deriving it from the name; codes 0 to
        // 11 map to icons. Any other code leaves the logo unchanged, which on a recycled row means
        // the previous file's icon.
        int fileType = fileInfoBean.fileType ;
        switch (fileType) {
            case 0:// 未知文件
                iconRID = R.drawable.logo_file_nunkown;
                break;
            case 1:// 文件(.txt)
                iconRID = R.drawable.logo_file_txt;
                break;
            case 2:// 图片
                iconRID = R.drawable.logo_file_iamge;
                break;
            case 3:// 音频
                iconRID = R.drawable.logo_file_audio;
                break;
            case 4:// 视频
                iconRID = R.drawable.logo_file_video;
                break;
            case 5:// 表格(.xls)
                iconRID = R.drawable.logo_file_excel;
                break;
            case 6: // word文档
                iconRID = R.drawable.logo_file_word;
                break;
            case 7:// 演示文稿
                iconRID = R.drawable.logo_file_ppt;
                break;
            case 8:// 文档
                iconRID = R.drawable.logo_file_pdf;
                break;
            case 9:// zip文件
                iconRID = R.drawable.logo_file_zip;
                break;
            case 10:
                iconRID = R.drawable.logo_file_apk;
                break;
            case 11:// 文件夹
                iconRID = R.drawable.logo_file_directory;
                break;
            default:
                // 其他类型不更换图标
                return;
        }
        viewholder.logoView.setImageResource(iconRID);
    }
}
