package com.talletia.softda.moa.pubaccount.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talletia.softda.R;
import com.talletia.softda.download.DownloadTool;
import com.talletia.softda.download.PubAccountDownloadTool;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;

/**
 * <p/>
 * File Description ： company announcement download files
 * <p/>
 */
public class FileActivity extends Activity implements View.OnClickListener
{
    private TextView titleText;
    private TextView backButton;
    // file name displays
    private TextView fileNameText;
    // cover image of the file
    private ImageView coverImage;
    // download progress and control area
    private LinearLayout downloadCtrlLayout;
    // file download bar
    private ProgressBar progressBar;
    // stop the download button
    private ImageButton stopDownloadButton;
    // file download progress text
    private TextView downloadProgressText;
    // start the download button
    private Button startDownloadButton;
    // open the file button
    private Button openFileButton;

    /**
     * id of the file
     */
    private String fileId;
    /**
     * local path of the cover image
     */
    private String coverImgPath;
    /**
     * local path where the file is saved
     */
    private String localFilePath;
    /**
     * message notice that the file needs to download the url
     */
    private String downloadUrl;
    /**
     * file size, can be empty
     */
    private Integer fileSize;
    /**
     * file has been downloaded successfully if true, check the local file must exist; otherwise, false
     */
    private boolean hasDownloadSuccess;
    /**
     * message handle
     */
    private Handler downloadHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UcsLogger.logDebug("FileActivity", "Enter into onCreate(...)... ");
        setContentView(R.layout.activity_file);
        //find the view
        initWidget();
        // initialize the data
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        UcsLogger.logDebug("FileActivity", "Enter into onNewIntent(...), finish activity.");
        // getIntent is not replaced here, so a second launch for another file cannot be shown on
        // this screen. The screen closes and the new intent is not used.
        finish();
    }

    // find widgets
    private void initWidget()
    {
        //title
        titleText = (TextView) findViewById(R.id.tv_title_name);
        // return button
        backButton = (TextView) findViewById(R.id.btn_back);
        // cover image
        coverImage = (ImageView) findViewById(R.id.iv_file_logo);
        // file name
        fileNameText = (TextView) findViewById(R.id.tv_file_name);
        // download and control area
        downloadCtrlLayout = (LinearLayout) findViewById(R.id.ll_download_ctrl_area);
        // download the progress bar
        progressBar = (ProgressBar) findViewById(R.id.pb_download_bar);
        // stop downloads
        stopDownloadButton = (ImageButton) findViewById(R.id.ib_stop_download);
        // download progress
        downloadProgressText = (TextView) findViewById(R.id.tv_download_progress);
        // download button to start the file
        startDownloadButton = (Button) findViewById(R.id.btn_start_download);
        // open the file button
        openFileButton = (Button) findViewById(R.id.btn_open_file);

        backButton.setOnClickListener(this);
        stopDownloadButton.setOnClickListener(this);
        startDownloadButton.setOnClickListener(this);
        openFileButton.setOnClickListener(this);

        // define android download message precessing
        downloadHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // download cancelled
                    case 160202:
                        // Downloads for other files share this handler, so only messages whose obj
                        // equals this fileId are handled, and a null obj is ignored. The same
                        // check guards every case below.
                        if (msg.obj == null || !msg.obj.equals(fileId))
                        {
                            return;
                        }
                        UcsLogger.logDebug("FileActivity", "ConstMsgType.MSG_DOWNLOAD_ON_CANCELLED: ");
                        // to display the download button, hide the download progress
                        downloadCtrlLayout.setVisibility(View.GONE);
                        startDownloadButton.setVisibility(View.VISIBLE);
                        break;
                    // download finished
                    case 160204:
                        if (msg.obj == null || !msg.obj.equals(fileId))
                        {
                            return;
                        }
                        UcsLogger.logDebug("FileActivity", "case ConstMsgType.MSG_DOWNLOAD_ON_POST_EXECUTE: msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2);
                        //hidden download progress
                        downloadCtrlLayout.setVisibility(View.GONE);
                        // An arg1 of 0 means success. Any other value is treated as a failure and
                        // brings the download button back.
                        if (msg.arg1 == 0)
                        {
                            // download successfully
                            if (msg.arg2 >= 0)
                            {
                                // A negative arg2 leaves fileSize unchanged, which is -1 when the
                                // intent carried no size.
                                fileSize = msg.arg2;
                            }
                            // hide download button
                            startDownloadButton.setVisibility(View.GONE);
                            // display the open the file button
                            openFileButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // download failed
                            // display the download button
                            startDownloadButton.setVisibility(View.VISIBLE);
                            // hide the open the file button
                            openFileButton.setVisibility(View.GONE);
                        }
                        break;
                    // download progress update
                    case 160203:
                        if (msg.obj == null || !msg.obj.equals(fileId))
                        {
                            return;
                        }
                        // Values of 0 or below are dropped, so the bar never falls back under the
                        // 1% set when the download starts.
                        if (msg.arg1 > 0)
                        {
                            //set the download progress bar
                            progressBar.setProgress(msg.arg1);
                            // set the progress of text
                            downloadProgressText.setText(getString(R.string.str_common_downloading) + "(" + msg.arg1 + "%)");
                        }
                        break;
                    // download started
                    case 160201:
                        // Shows 1% rather than the 0% written by startDownload, so the text
                        // changes as soon as the download starts.
                        if (msg.obj == null || !msg.obj.equals(fileId))
                        {
                            return;
                        }
                        //set the download progress bar
                        progressBar.setProgress(1);
                        // set the progress of text
                        downloadProgressText.setText(getString(R.string.str_common_downloading) + "(1%)");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * the initialized data
     */
    private void initData()
    {
        // set a title
        titleText.setText(R.string.str_common_file_download);
        // read the incoming parameters
        getInitParamInfo();
        // id cannot be blank
        if (TextUtils.isEmpty(fileId))
        {
            UcsLogger.logError("FileActivity", "id is empty, so finish activity.");
            // The number in brackets shows which check failed: 1 for the id, 2 for the path, 3 for
            // a path ending in a separator.
            Toast.makeText(this, getString(R.string.str_common_param_error) + "(1)", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // the file must have a local save address
        if (TextUtils.isEmpty(localFilePath))
        {
            UcsLogger.logError("FileActivity", "localFilePath is empty, so finish activity.");
            Toast.makeText(this, getString(R.string.str_common_param_error) + "(2)", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // unified use the "/" path separator
        String path = localFilePath.replace("\\", "/");
        // a file path must not end with "/"
        if (path.endsWith("/"))
        {
            UcsLogger.logError("FileActivity", "localFilePath=" + localFilePath + " is not a file path, so finish activity.");
            Toast.makeText(this, getString(R.string.str_common_param_error) + "(3)", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Extract the file name
        int pos = path.lastIndexOf("/");
        // With no separator, lastIndexOf gives -1 and the whole path is shown as the name.
        if (pos >= 0)
        {
            path = path.substring(pos + 1);
        }
        fileNameText.setText(path);

        // set cover pictures
        if (!TextUtils.isEmpty(coverImgPath))
        {
            File file = new File(coverImgPath);
            // The cover is set only for an existing regular file; otherwise the layout's default
            // image stays. A failure in setImageURI is logged and does not stop the screen.
            if (file.exists() && file.isFile())
            {
                Uri uri = Uri.parse(coverImgPath);
                try
                {
                    coverImage.setImageURI(uri);
                }
                catch (Exception e)
                {
                    UcsLogger.logError("FileActivity", "setImageURI occurred Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }


        String downloadingId = fileId;
        File file = new File(localFilePath);
        // it is determined if a file is downloaded
        if (DownloadTool.getInstance().isDownloading(downloadingId))
        {
            downloadCtrlLayout.setVisibility(View.VISIBLE);
            startDownloadButton.setVisibility(View.GONE);
            openFileButton.setVisibility(View.GONE);
        }
        else if (file.exists() && file.isFile() && hasDownloadSuccess)
        {
            downloadCtrlLayout.setVisibility(View.GONE);
            startDownloadButton.setVisibility(View.GONE);
            openFileButton.setVisibility(View.VISIBLE);
        }
        else
        {
            // With nothing running and no confirmed file, the download starts by itself on open.
            // The start button stays hidden until a cancel or failure message shows it.
            downloadCtrlLayout.setVisibility(View.VISIBLE);
            startDownloadButton.setVisibility(View.GONE);
            openFileButton.setVisibility(View.GONE);
            // start a download
            startDownload();
        }
    }

    /**
     * the parameters to be passed
     */
    private void getInitParamInfo()
    {
        UcsLogger.logDebug("FileActivity", "Enter into getInitParamInfo()... ");
        //get the incoming parameters
        Intent intent = this.getIntent();
        fileId = intent.getStringExtra("id");
        coverImgPath = intent.getStringExtra("cover_img_path");
        localFilePath = intent.getStringExtra("local_file_path");
        downloadUrl = intent.getStringExtra("download_url");
        // -1 stands for an unknown size when the extra is missing.
        fileSize = intent.getIntExtra("file_size", -1);
        hasDownloadSuccess = intent.getBooleanExtra("is_has_download_success", false);
        UcsLogger.logDebug("FileActivity", "id=" + fileId + ", coverImgFilePath=" + coverImgPath + ", localFilePath=" + localFilePath + ", downloadUrl=" + downloadUrl + ", fileSize=" + fileSize + ", isHasDownloadSuccess=" + hasDownloadSuccess);
    }

    /**
     * downloads
     */
    private void startDownload()
    {
        // Reset first so a restarted download does not show the percentage of the previous
        // attempt.
        progressBar.setProgress(0);
        downloadProgressText.setText(getString(R.string.str_common_downloading) + "(0%)");

        PubAccountMsg msg = new PubAccountMsg();
        // fileId is also the key passed to isDownloading and stopDownload, and it is compared with
        // msg.obj in the handler, so all of them must use the same value.
        msg.msgId = fileId;
        msg.img = downloadUrl;
        msg.filePath = localFilePath;

        // Progress reaches the screen only through downloadHandler, which is registered from
        // onResume to onDestroy. onResume does not recompute which buttons are visible.
        PubAccountDownloadTool.downloadByAsyncTask(msg);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // register the download handler
        registerDownloadHandler();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_back)
        {
            finish();
        }
        else if (id == R.id.ib_stop_download)
        {
            UcsLogger.logDebug("FileActivity", "user clicked stop download button.");
            // hide the download control area
            downloadCtrlLayout.setVisibility(View.GONE);
            // display the download button
            startDownloadButton.setVisibility(View.VISIBLE);
            // hide the open the file button
            openFileButton.setVisibility(View.GONE);
            // stop downloading
            DownloadTool.getInstance().stopDownload2(fileId);
        }
        else if (id == R.id.btn_start_download)
        {
            UcsLogger.logDebug("FileActivity", "user clicked start download button.");
            // displays the Stop Download button
            downloadCtrlLayout.setVisibility(View.VISIBLE);
            // hidden download button
            startDownloadButton.setVisibility(View.GONE);
            // hide the open the file button
            openFileButton.setVisibility(View.GONE);
            // start a download
            startDownload();
        }
        else if (id == R.id.btn_open_file)
        {
            UcsLogger.logDebug("FileActivity", "user clicked open file button.");
            try
            {
                // open the file
                String mimeType = ImUtil.getMimeType2(localFilePath);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".moaFileProvider", new File(localFilePath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The viewer runs in its own task. Any failure to start it, such as no app for the
                // MIME type, ends in the toast below.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, mimeType);
                startActivity(intent);
            }
            catch (Exception e)
            {
                Toast.makeText(this, R.string.str_common_open_file_failed, Toast.LENGTH_SHORT).show();
                UcsLogger.logError("FileActivity", "open file localFilePath=" + localFilePath
                        + " occurred Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * registration downloadHandler
     */
    private void registerDownloadHandler()
    {
        // Registered under a fixed key that must match the one in unregisterDownloadHandler.
        PubAccountDownloadTool.registerHandler("FileActivity", downloadHandler);
    }

    /**
     * removes downloads listeners
     */
    private void unregisterDownloadHandler()
    {
        PubAccountDownloadTool.unregisterHandler("FileActivity");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // the download is not cancelled and the listener stays registered until onDestroy
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the listener registered in onResume, with the same key.
        unregisterDownloadHandler();
    }
}
