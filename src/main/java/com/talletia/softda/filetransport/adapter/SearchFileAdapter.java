/*
 * Shows file messages found by a search as list rows and opens a preview when a row is tapped.
 * getView takes the ImMessage at a position from the held list and fills a cached row holder. The
 * row shows the sender name, the month-day time, the file name built with the current keyword, the
 * formatted size, and an icon that setFileTypeIcon picks from the file name. setMessages and
 * setKeyword only swap the stored values and do not call notifyDataSetChanged, so the caller must
 * refresh the list.
 */
package com.talletia.softda.filetransport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.filetransport.filemanager.FileManagerUtil;
import com.talletia.softda.filetransport.view.FilePreviewActivity;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.List;

public class SearchFileAdapter extends BaseAdapter {

    private static final String TAG = "a";
    private Context context;
    private LayoutInflater inflater;
    private List<ImMessage> messages;
    /**
     * Starts empty rather than null, so getView can pass it to buildSpannable before setKeyword is
     * ever called.
     */
    private String keyword = "";

    /**
     * Keeps the given list itself, so later changes to that list show up once the list view is
     * refreshed.
     */
    public SearchFileAdapter(Context context, List<ImMessage> messages) {
        this.context = context;
        this.messages = messages;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setMessages(List<ImMessage> messages) {
        this.messages = messages;
    }

    public List<ImMessage> getMessages() {
        return messages;
    }

    /**
     * 设置关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public ImMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImMessage imMessage = getMessage(position);
        // A null entry gets an empty placeholder view with no holder tag. If that view comes back
        // later as convertView, the tag check below inflates a fresh row instead of reusing it.
        if (imMessage == null) {
            return new View(context);
        }
        SearchFileViewHolder viewholder;
        // Rows are recycled. A new row, or a recycled view without a holder tag, is inflated and
        // its child views are cached in the tag holder once; a reused row takes the holder from
        // its tag.
        if (convertView == null || !(convertView.getTag() instanceof SearchFileViewHolder)) {
            convertView = inflater.inflate(R.layout.search_file_msg_item, null);
            viewholder = new SearchFileViewHolder();
            viewholder.logoView = (ImageView) convertView.findViewById(R.id.iv_file_logo);
            viewholder.sizeView = (TextView) convertView.findViewById(R.id.tv_file_size);
            viewholder.titleView = (TextView) convertView.findViewById(R.id.tv_file_title);
            viewholder.userView = (TextView) convertView.findViewById(R.id.tv_user);
            viewholder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.rootLayout = convertView.findViewById(R.id.rl_root_layout);
            convertView.setTag(viewholder);
        } else {
            viewholder = (SearchFileViewHolder) convertView.getTag();
        }
        UcsLogger.logDebug("hhg", "fileInfoBean:" + imMessage);

        // 非中文环境且有英文名时，显示英文名
        String memberString = SipDeviceUtil.isWhitespaceOnly(imMessage.sendName) ?
                GroupNameUtil.getCachedName(imMessage.senderUri) : imMessage.sendName;
        memberString += GroupNameUtil.extractName(imMessage.senderUri);
        // This branch replaces the whole string built above but keeps the same extractName suffix.
        if (!PreferenceUtil.isChinese() && !TextUtils.isEmpty(imMessage.sendNameEn)) {
            memberString = imMessage.sendNameEn + GroupNameUtil.extractName(imMessage.senderUri);
        }
        viewholder.userView.setText(memberString);
        viewholder.timeView.setText(DateFormatUtil.formatMonthDay(imMessage.getShowTime()));
        viewholder.titleView.setText(FaceParser.getInstance().buildSpannable(imMessage.fileName, context, keyword));
        // Both are made visible on every bind, so a recycled row always shows them.
        viewholder.titleView.setVisibility(View.VISIBLE);
        viewholder.sizeView.setVisibility(View.VISIBLE);

        viewholder.sizeView.setText(FileUtil.formatFileSize(imMessage.fileSize));

        // Set on every bind, replacing the listener from the row's previous item, so a tap opens
        // the message now shown.
        viewholder.rootLayout.setOnClickListener(v -> openFile(imMessage, v));

        setFileTypeIcon(imMessage, viewholder);
        return convertView;
    }

    /**
     * The tapped view is not used; the preview starts with the adapter's context and the message.
     */
    private void openFile(ImMessage imMessage, View v) {
        FilePreviewActivity.start(context, imMessage);
    }

    /**
     * 根据文件类型，显示不同的文件icon
     */
    private void setFileTypeIcon(ImMessage imMessage, SearchFileViewHolder viewholder) {
        int iconRID = R.drawable.logo_file_nunkown;
        // The type code comes from the file name, and codes 0 to 10 each have an icon. Any other
        // code returns before setImageResource, so the logo keeps its current image, which on a
        // recycled row is the previous item's icon.
        int fileType = FileManagerUtil.getFileType(imMessage.fileName);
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
            default:
                // 其他类型不更换图标
                return;
        }
        viewholder.logoView.setImageResource(iconRID);
    }

    /**
     * Child views of one row, looked up once when the row is inflated and stored as its tag.
     */
    public class SearchFileViewHolder {
        public ImageView logoView;
        public TextView titleView;
        public TextView sizeView;
        public TextView timeView;
        public RelativeLayout rootLayout;
        public TextView userView;
    }
}
