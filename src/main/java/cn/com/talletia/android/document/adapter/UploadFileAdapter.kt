/*
 * Shows a list of DocumentFileEntity upload records as rows with name, state, size, progress and a
 * type icon. RecyclerView calls onCreateViewHolder to inflate a row, whose views
 * UploadFileViewHolder looks up once. onBindViewHolder then sets every view from the entity at
 * that position. The inherited list is changed only through setData and removeAllData, which are
 * synchronized on the adapter and call notifyDataSetChanged. Taps on a row's delete icon go to the
 * listener set with setOnClickListener.
 */
package cn.com.talletia.android.document.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.android.document.R
import cn.com.talletia.android.document.upload.entity.DocumentFileEntity
import cn.com.talletia.android.document.utils.FileTypeUtils
import cn.com.talletia.android.document.view.RoundImageView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter

/**
 * desc   : 上传文件列表适配器
 */
class UploadFileAdapter(context: Context) : BaseRecyclerViewAdapter<DocumentFileEntity, UploadFileAdapter.UploadFileViewHolder>(context) {
    /**
     * Stays null until setOnClickListener is called; while null, delete taps do nothing.
     */
    private var mOnClickListener: IRvItemOnClickListener<DocumentFileEntity>? = null


    override fun onBindViewHolder(holder: UploadFileViewHolder, position: Int) {
        val uploadFileEntity = list[position];
        // Null entries in the list leave the recycled row showing whatever it was last bound to.
        if (uploadFileEntity == null)
            return;
        val type = uploadFileEntity.fileExtension
        var name: String? = uploadFileEntity.fileName;
        // Shortens only when the first dot is at index 20 or later:
        // "quarterly_financial_report.pdf" has its dot at 26 and becomes
        // "quarterly_financial_***.pdf". Names with no dot get -1 and are left whole.
        if (name != null && !"" .equals(name) && name.indexOf(".") >= 20) {
            name = name.substring(0, 20);
            name += "***.$type";
        }
        holder.tv_filename.text = name;

        // Throws if the entity has no upload state, so producers must always set it.
        val uploadState = uploadFileEntity.uploadState!!;
        var upload_state = ""

        // -1 失败, 0 等待, 1 上传中, 其余为完成
        when (uploadState) {
            // Each branch sets the visibility of all three state views, because holders are
            // recycled and would otherwise keep the previous row's look.
            1 -> {
                upload_state = context.getString(R.string.document_upload_file_uploading)
                holder.pb_uploading.visibility = View.VISIBLE;
                holder.iv_upload_state.visibility = View.GONE;
                holder.view_bottom_line.visibility = View.GONE
                holder.tv_upload_state.setTextColor(context.resources.getColor(R.color.upload_state_success))
            }
            // Waiting shows the same progress bar as uploading; only the label differs.
            0 -> {
                upload_state = context.getString(R.string.document_upload_file_waiting)
                holder.pb_uploading.visibility = View.VISIBLE;
                holder.iv_upload_state.visibility = View.GONE;
                holder.view_bottom_line.visibility = View.GONE
                holder.tv_upload_state.setTextColor(context.resources.getColor(R.color.upload_state_success))
            }
            -1 -> {
                upload_state = context.getString(R.string.document_upload_file_failed)
                holder.iv_upload_state.visibility = View.VISIBLE;
                // INVISIBLE rather than GONE keeps the bar's layout space, so the row does not
                // shift when the state changes.
                holder.pb_uploading.visibility = View.INVISIBLE;
                holder.view_bottom_line.visibility = View.VISIBLE
                holder.iv_upload_state.setImageResource(R.drawable.zte_document_ic_upload_failed)
                holder.tv_upload_state.setTextColor(context.resources.getColor(R.color.upload_state_failed))
            }
            else -> {
                upload_state = context.getString(R.string.document_upload_file_complete)
                holder.iv_upload_state.visibility = View.VISIBLE;
                holder.pb_uploading.visibility = View.INVISIBLE;
                holder.view_bottom_line.visibility = View.VISIBLE
                holder.iv_upload_state.setImageResource(R.drawable.zte_document_ic_upload_success);
                holder.tv_upload_state.setTextColor(context.resources.getColor(R.color.upload_state_success))
            }
        }

        holder.tv_upload_state.text = upload_state;
        // The uploaded byte count is truncated to Int and then integer-divided by 1024, so 5120
        // bytes shows as "5K" and anything under 1024 shows as "0K". With no upload size, the text
        // is cleared.
        holder.tv_filesize.text = if (uploadFileEntity.fileUploadSize != null) {"${(uploadFileEntity.fileUploadSize!!.toFloat()).toInt() / 1024 }K/${uploadFileEntity.fileSize / 1024}K"} else null;
        // 设置上传进度
        holder.pb_uploading.progress = uploadFileEntity.uploadProgress!!;


        // Extensions are compared without regard to case, so "JPG" also loads a thumbnail from
        // filePath.
        if ("jpg".equals(type, ignoreCase = true) || "jpeg".equals(type, ignoreCase = true) || "png".equals(type, ignoreCase = true) || "gif".equals(type, ignoreCase = true) || "bmp".equals(type, ignoreCase = true)) {
            GlideUtils.loadImage(context,
                    uploadFileEntity.filePath,
                    holder.iv_fileicon,
                    GlideOptions.Builder().donAnimate().errorResId(R.drawable.src_img_unknow).placeHolderResId(R.drawable.src_img_unknow).build()
            )

        } else {
            // Other types show a bundled icon chosen by extension, and disk caching is turned off
            // for it.
            val fileTypeResId = FileTypeUtils.getIconResourceId(type);
            GlideUtils.loadImage(context, fileTypeResId, holder.iv_fileicon, GlideOptions.Builder().donAnimate().noDiskCacheEnable().errorResId(R.drawable.src_img_unknow).placeHolderResId(R.drawable.src_img_unknow).build())
        }

        // 删除文件
        holder.iv_file_delete.setOnClickListener {
            // Reports the position captured at bind time, together with the bound entity.
            mOnClickListener?.onItemClickListener(position, uploadFileEntity)
        };

    }

    /**
     * A bind that carries payloads updates nothing; only a bind without payloads refreshes the
     * row.
     */
    override fun onBindViewHolder(holder: UploadFileViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadFileViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.zte_document_item_rn_upload_file, parent, false);
        return UploadFileViewHolder(view);
    }

    /**
     * Looks up each child view once in init, so binding does no findViewById calls.
     */
    inner class UploadFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_fileicon :RoundImageView // 文件类型图标
        var tv_filename: TextView; // 文件名称
        var tv_upload_state: TextView; // 文件上传状态
        var iv_upload_state: ImageView;
        var tv_filesize: TextView; // 文件大小 K
        var pb_uploading: ProgressBar; //  进度条
        var iv_file_delete: ImageView; // 删除文件
        var view_bottom_line: View; // 底部分割线
        init {
            iv_fileicon = itemView.findViewById(R.id.iv_fileicon);
            tv_filename = itemView.findViewById(R.id.tv_filename);
            tv_upload_state = itemView.findViewById(R.id.tv_upload_state);
            iv_upload_state = itemView.findViewById(R.id.iv_upload_state);
            tv_filesize = itemView.findViewById(R.id.tv_filesize);
            pb_uploading = itemView.findViewById(R.id.pb_uploading);
            iv_file_delete = itemView.findViewById(R.id.iv_file_delete);
            view_bottom_line = itemView.findViewById(R.id.view_bottom_line);
        }



    }

    /**
     * The only callback used in this adapter is onItemClickListener, which handles deleting a
     * file.
     */
    interface IRvItemOnClickListener<DocumentFileEntity> {
        open fun onItemClickListener(position: Int, item: DocumentFileEntity)

        open fun onItemLongClickListener(position: Int, item: DocumentFileEntity)
    }

    fun setOnClickListener(mOnClickListener: IRvItemOnClickListener<DocumentFileEntity>?) {
        this.mOnClickListener = mOnClickListener;
    }

    @Synchronized
    fun setData(items: List<DocumentFileEntity>?) {
        if (items == null || items.size == 0) {
            list.clear();
            notifyDataSetChanged();
        }
        if (list == null || items == null || items.isEmpty()) {
            return;
        }
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Synchronized
    fun removeAllData() {
        Log.d(TAG, "removeAllData() called");
        if (list != null) {
            list.clear();
            notifyDataSetChanged()
        }
    }

    companion object{
      /**
       * Log tag taken from the class's simple name.
       */
      private val TAG :String = UploadFileAdapter::class.java.simpleName
    }
}
