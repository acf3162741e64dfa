/*
 * Lets the user tick files while browsing external storage, then hands their absolute paths back
 * to the caller. show() is the one place the current folder changes: it replaces files, which the
 * inner adapter reads, and refreshes the path label and the count on the OK button. picked keeps
 * absolute path strings across folder changes, so ticks in one folder survive a visit to another.
 * onCreate must bind the lateinit views before its first show(), since show writes to them.
 */
package cn.com.talletia.android.document.filepicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.document.R
import cn.com.talletia.android.document.filepicker.filter.LFileFilter
import cn.com.talletia.android.document.filepicker.utils.Constant
import cn.com.talletia.android.document.filepicker.utils.FileUtils
import cn.com.talletia.android.document.filepicker.widget.EmptyRecyclerView
import java.io.File

/**
 * Description：文件选择页：从外部存储根目录浏览，目录在前；勾选至多maxNum个文件后确认，
 * 路径列表以Constant.RESULT_INFO返回
 */
class LFilePickerActivity : AppCompatActivity() {
    /**
     * Browsing stops here: up() and onBackPressed go no higher once path equals this string.
     */
    private val root: String = Environment.getExternalStorageDirectory().absolutePath
    private var path: String = root
    private var files: List<File> = emptyList()
    private val picked = ArrayList<String>()
    private var maxNum = Int.MAX_VALUE
    private var notFoundFiles: String? = null
    private lateinit var pathView: TextView
    private lateinit var okView: TextView
    private val adapter = FileAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_activity_file_picker)
        // Without this extra, maxNum stays Int.MAX_VALUE and the limit in toggle never refuses a
        // pick.
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, Int.MAX_VALUE)
        notFoundFiles = intent.getStringExtra(EXTRA_NOT_FOUND_FILES)
        findViewById<TextView>(R.id.document_picker_title).text = intent.getStringExtra(EXTRA_TITLE)
        pathView = findViewById(R.id.document_picker_path)
        okView = findViewById(R.id.document_picker_ok)
        val list = findViewById<EmptyRecyclerView>(R.id.document_picker_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.setmEmptyView(findViewById(R.id.document_picker_empty))
        findViewById<View>(R.id.document_picker_up).setOnClickListener { up() }
        okView.setOnClickListener { confirm() }
        show(root)
    }

    private fun show(dir: String) {
        path = dir
        pathView.text = dir
        files = FileUtils.getFileListByDirPath(dir, LFileFilter(null))
        adapter.notifyDataSetChanged()
        // picked.size and maxNum fill the string's two arguments; with no limit given, the second
        // reads 2147483647.
        okView.text = getString(R.string.document_picker_ok, picked.size, maxNum)
    }

    private fun up() {
        if (path != root) show(FileUtils.cutLastSegmentOfPath(path))
    }

    override fun onBackPressed() {
        // Back climbs one folder while below root, and leaves the picker only at root.
        if (path != root) up() else super.onBackPressed()
    }

    private fun confirm() {
        // Confirming with nothing ticked keeps the picker open and shows the caller's
        // EXTRA_NOT_FOUND_FILES text.
        if (picked.isEmpty()) {
            Toast.makeText(this, notFoundFiles, Toast.LENGTH_SHORT).show()
            return
        }
        // A copy goes into the result, so later changes to picked can't reach it.
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(Constant.RESULT_INFO, ArrayList(picked)))
        finish()
    }

    private fun toggle(file: File) {
        val filePath = file.absolutePath
        // A second tap unticks; a new tick is refused once maxNum are picked, e.g. with maxNum 3
        // and 3 picked.
        if (picked.contains(filePath)) {
            picked.remove(filePath)
        } else if (picked.size < maxNum) {
            picked.add(filePath)
        } else {
            Toast.makeText(this, getString(R.string.document_picker_max, maxNum), Toast.LENGTH_SHORT).show()
        }
        // Redrawing resets a checkbox the user clicked even when the pick was refused.
        adapter.notifyDataSetChanged()
        okView.text = getString(R.string.document_picker_ok, picked.size, maxNum)
    }

    private inner class FileAdapter : RecyclerView.Adapter<FileHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder {
            return FileHolder(LayoutInflater.from(parent.context).inflate(R.layout.document_item_file_picker, parent, false))
        }

        override fun getItemCount(): Int = files.size

        override fun onBindViewHolder(holder: FileHolder, position: Int) {
            val file = files[position]
            holder.name.text = file.name
            if (file.isDirectory) {
                holder.detail.text = getString(R.string.document_picker_folder)
                holder.check.visibility = View.GONE
                holder.itemView.setOnClickListener { show(file.absolutePath) }
            } else {
                holder.detail.text = FileUtils.getReadableFileSize(file.length())
                holder.check.visibility = View.VISIBLE
                // Holders are reused, so the tick and listeners are set again on every bind from
                // picked.
                holder.check.isChecked = picked.contains(file.absolutePath)
                holder.itemView.setOnClickListener { toggle(file) }
                holder.check.setOnClickListener { toggle(file) }
            }
        }
    }

    private class FileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.document_picker_item_name)
        val detail: TextView = view.findViewById(R.id.document_picker_item_detail)
        val check: CheckBox = view.findViewById(R.id.document_picker_item_check)
    }

    /**
     * Intent extra keys for the title, the pick limit and the empty-confirm message.
     */
    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_MAX_NUM = "maxNum"
        const val EXTRA_NOT_FOUND_FILES = "notFoundFiles"
    }
}
