/*
 * Runs a document query through a cursor loader and turns its rows into sorted FileInfoBean
 * entries. onCreateLoader builds the FileLoader and stamps the start time. When rows arrive,
 * handleLoadFinished copies their paths and hands the copy to the executor. There collectFiles
 * stats each path, keeps existing visible regular files, sorts them newest first, caches them
 * through FileManagerUtil and posts a FileListEvent on the EventBus. Nothing is posted when the
 * loader delivers a null cursor.
 */
package com.talletia.softda.filetransport.filter.callback;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.talletia.softda.filetransport.bean.FileInfoBean;
import com.talletia.softda.filetransport.event.FileListEvent;
import com.talletia.softda.filetransport.filemanager.FileManagerUtil;
import com.talletia.softda.filetransport.filter.loader.FileLoader;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private static final String logTag = "FileLoaderCallbacks";
    /**
     * Held weakly so this callback object does not keep the context alive.
     */
    private WeakReference<Context> contextRef;
    private CursorLoader loader;
    /**
     * Set in onCreateLoader and read only for the elapsed-time log in handleLoadFinished.
     */
    private long loadStartTime;

    public FileLoaderCallbacks(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        loader = new FileLoader(contextRef.get());
        loadStartTime = System.currentTimeMillis();
        UcsLogger.logDebug(logTag, "loaderCreateTime :" + loadStartTime);
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        handleLoadFinished(loader, (Cursor) data);
    }

    /**
     * Nothing from the delivered cursor is kept, since its paths were already copied, so there is
     * nothing to release on reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    public void handleLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        UcsLogger.logDebug(logTag, "onLoadFinished use time:" + (System.currentTimeMillis() - loadStartTime));

        if (data == null) {
            return;
        }
        // Reading the rows stats every file on disk, so the work runs on the executor and the
        // resulting event is posted from that thread.
        // The loader owns the delivered cursor and may close it at any time, so its paths are
        // copied here before the work moves to the executor.
        MatrixCursor copy = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
        int dataIndex = data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        // Rewinds before copying so every row is taken, even if the cursor was read before.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            copy.addRow(new Object[]{data.getString(dataIndex)});
        }
        ExecutorUtil.executeSingle(() -> collectFilesAsync(copy));

    }

    private void collectFilesAsync(Cursor data ) {
        collectFiles(data);
    }

    private void collectFiles(Cursor data) {
        FileInfoBean fileInfo;
        List<FileInfoBean> fileList = new ArrayList<>();
        // A MatrixCursor built by handleLoadFinished starts before its first row, so the rewind
        // matters only for cursors passed in some other way.
        int movePosition = data.getPosition();
        if (movePosition != -1) {
            data.moveToPosition(-1);
        }

        File file;
        long startTime = System.currentTimeMillis();
        while (data.moveToNext()) {
            String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            file = new File(path);
            if (!file.exists()) {
                continue;
            }
            // Directories and hidden files are dropped, so every bean built below describes a
            // visible regular file.
            if (file.isHidden() || file.isDirectory()) {
                continue;
            }
            fileInfo = new FileInfoBean();
            fileInfo.fileName = file.getName();
            fileInfo.parentPath = file.getParent();
            fileInfo.fileSize = file.length();
            fileInfo.isDirectory = file.isDirectory();
            fileInfo.lastModifyDate = file.lastModified();
            fileInfo.filePath = file.getPath();
            fileInfo.fileType = FileManagerUtil.getFileType(fileInfo.fileName);
            fileList.add(fileInfo);
        }
        UcsLogger.logDebug(logTag, "deal Cursor use time : " + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        // With no directories left, the ordering is newest lastModifyDate first. The sort is
        // stable, so files with equal dates keep the path-descending order of the query.
        Collections.sort(fileList);
        UcsLogger.logDebug(logTag, "deal Collections.sort use time : " + (System.currentTimeMillis() - startTime));

        //缓存所有文档
        FileManagerUtil.cacheAllDocuments(fileList);
        FileListEvent event = new FileListEvent(fileList);
        event.fileInfo = null;
        event.setType(2);
        EventBus.getDefault().post(event);
    }
}
