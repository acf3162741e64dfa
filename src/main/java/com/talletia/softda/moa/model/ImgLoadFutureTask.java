/*
 * Works out which local file to show for one chat image or video message. It decrypts files whose
 * path ends in "_enc" and writes the decrypted path back onto the message. The work sits in a
 * FutureTask built in the constructor and does nothing until someone runs it, normally
 * ImageViewModel's worker thread. The getters for the display and small paths wait on that task,
 * so they see the fields set during the run.
 */
package com.talletia.softda.moa.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.util.FileEncryptUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ImgLoadFutureTask
{
    private static final String TAG = "ImgLoadFutureTask";
    private ImMessage imMessage;
    private FutureTask<String> prepareImageTask;
    /**
     * Null until the task runs, and it stays null for messages that are neither images nor type 5.
     */
    private String displayImagePath;
    /**
     * Only prepareVideoMsg assigns it, so it stays null for image messages.
     */
    private String mSmallPath;
    private long fileSize = 0;

    // 传入一个message
    public ImgLoadFutureTask(@NonNull ImMessage message)
    {
        imMessage = message;
        // Nothing runs here; the callable executes when the FutureTask is run, and running the
        // same FutureTask a second time does nothing.
        prepareImageTask = new FutureTask<>(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                if (imMessage == null) {
                    UcsLogger.logError(TAG, "prepareImageTask imMessage is null, so return.");
                    return null;
                }
                if (imMessage.isImgMsg()) {
                    prepareImgMsg();
                } else if (imMessage.messageType == 5) {
                    prepareVideoMsg();
                }
                return displayImagePath;
            }
        });
    }

    public FutureTask<String> getPrepareImageTask()
    {
        return prepareImageTask;
    }

    /**
     * Does not wait for the task; it reads 0 until prepareImgMsg or prepareVideoMsg sets a size.
     */
    public long getFileSize() {
        return fileSize;
    }

    // 准备短视频所需的数据
    private void prepareVideoMsg() {
        // Decrypted paths come first; the raw original and thumbnail paths are fallbacks when they
        // are empty.
        String videoPath = imMessage.getImgOriginalDecryptUrl();
        String smallImg = imMessage.getImgSmallDecryptUrl();
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = imMessage.originalFilePath;
        }
        if (TextUtils.isEmpty(smallImg)) {
            smallImg = imMessage.imgSmallPath;
        }

        UcsLogger.logDebug(TAG, "prepareVideoMsg message=" + imMessage.testVideoMsg());
        // For example, originalFilePercent 60 makes smallImg the display path and leaves fileSize
        // at 0.
        if (TextUtils.isEmpty(imMessage.originalFilePath)
                || imMessage.originalFilePercent != 100) { // 原视频未下载完，先加载缩略图
            if (!TextUtils.isEmpty(smallImg) && smallImg.endsWith("_enc")) {
                smallImg = FileEncryptUtil.decryptFile(smallImg, false);
                // Written back so a later task reading getImgSmallDecryptUrl starts from the
                // decrypted path.
                imMessage.setImgSmallDecryptUrl(smallImg);
            }
            displayImagePath = smallImg;
            mSmallPath = smallImg;
        } else {
            if (!TextUtils.isEmpty(videoPath) && videoPath.endsWith("_enc")) {
                videoPath = FileEncryptUtil.decryptFile(videoPath, false);
                imMessage.setImgOriginalDecryptUrl(videoPath);
            }
            // fileSize comes from the message whenever the video is fully downloaded.
            fileSize = imMessage.originalFileSize;
            if (!TextUtils.isEmpty(smallImg) && smallImg.endsWith("_enc")) {
                smallImg = FileEncryptUtil.decryptFile(smallImg, false);
                imMessage.setImgSmallDecryptUrl(smallImg);
            }
            UcsLogger.logDebug(TAG, "prepareVideoMsg videoPath=" + videoPath + ",smallImg" + smallImg);
            // An empty video path falls back to the thumbnail for display, while mSmallPath is the
            // thumbnail either way.
            if (!TextUtils.isEmpty(videoPath)) {
                displayImagePath = videoPath;
            } else {
                displayImagePath = smallImg;
            }
            mSmallPath = smallImg;
        }
        UcsLogger.logInfo(TAG, "prepareVideoMsg 1106>> displayImagePath=" + displayImagePath + " fileSize = " + fileSize);
    }

    // 准备图片显示所需的数据
    private void prepareImgMsg() {
        UcsLogger.logDebug(TAG, "prepareImgMsg getOriginalImgStatus = " + imMessage.getOriginalImgStatus()
                + " imMessage.messageId = " + imMessage.messageId);
        String imgOriginalDecryptUrl;

        // Status 3 reads the original decrypted URL; any other status reads the big one.
        if (imMessage.getOriginalImgStatus() == 3)
        {
            imgOriginalDecryptUrl = imMessage.getImgOriginalDecryptUrl();
            UcsLogger.logDebug(TAG, "prepareImgMsg getImgOriginalDecryptUrl = " + imgOriginalDecryptUrl
                    + " imMessage.messageId = " + imMessage.messageId);
            // fileSize is set only after an "_enc" path decrypts to a non-empty result; a URL that
            // is already decrypted leaves it at 0.
            if (!TextUtils.isEmpty(imgOriginalDecryptUrl)
                    && imgOriginalDecryptUrl.endsWith("_enc")) {
                imgOriginalDecryptUrl = FileEncryptUtil.decryptFile(imgOriginalDecryptUrl, false);
                if (!TextUtils.isEmpty(imgOriginalDecryptUrl)) {
                    imMessage.setImgOriginalDecryptUrl(imgOriginalDecryptUrl);
                    fileSize = imMessage.originalFileSize;
                    UcsLogger.logInfo(TAG, "prepareImageTask 1106>> OriginalDecryptUrl=" + imgOriginalDecryptUrl + " fileSize = " + fileSize);
                }
            }
        }
        else // 优先展示大图
        {
            imgOriginalDecryptUrl = imMessage.getImgBigDecryptUrl();
            UcsLogger.logDebug(TAG, "prepareImgMsg getImgBigDecryptUrl = " + imgOriginalDecryptUrl
                    + " imMessage.messageId = " + imMessage.messageId);
            if (!TextUtils.isEmpty(imgOriginalDecryptUrl)
                    && imgOriginalDecryptUrl.endsWith("_enc")) {
                imgOriginalDecryptUrl = FileEncryptUtil.decryptFile(imgOriginalDecryptUrl, false);
                if (!TextUtils.isEmpty(imgOriginalDecryptUrl)) {
                    imMessage.setImgBigDecryptUrl(imgOriginalDecryptUrl);
                    File tempFile = new File(imgOriginalDecryptUrl);
                    // Here the size is the decrypted file's length, not the message's original
                    // size, and it is skipped if the path is not a regular file.
                    if (tempFile.isFile()) {
                        fileSize = tempFile.length();
                        UcsLogger.logInfo(TAG, "prepareImageTask 1106>> BigDecryptUrl=" + imgOriginalDecryptUrl + " fileSize = " + fileSize);
                    }
                }
            }
        }

        // Reached when the chosen URL was empty or its decryption came back empty. For example,
        // status 1 with no big URL falls back to getImgSmallDecryptUrl.
        if (TextUtils.isEmpty(imgOriginalDecryptUrl)){ // 加载缩略图
            imgOriginalDecryptUrl = imMessage.getImgSmallDecryptUrl();
            UcsLogger.logDebug(TAG, "prepareImgMsg getImgSmallDecryptUrl = " + imgOriginalDecryptUrl
                    + " imMessage.messageId = " + imMessage.messageId);
            if (!TextUtils.isEmpty(imgOriginalDecryptUrl)
                    && imgOriginalDecryptUrl.endsWith("_enc")) {
                imgOriginalDecryptUrl = FileEncryptUtil.decryptFile(imgOriginalDecryptUrl, false);
                if (!TextUtils.isEmpty(imgOriginalDecryptUrl)) {
                    imMessage.setImgSmallDecryptUrl(imgOriginalDecryptUrl);
                }
                UcsLogger.logInfo(TAG, "prepareImageTask 1106>> SmallDecryptUrl=" + imgOriginalDecryptUrl);
            }
        }

        // May be empty or null when every candidate URL was empty.
        displayImagePath = imgOriginalDecryptUrl;
        UcsLogger.logInfo(TAG, "prepareImageTask 1106>> displayImagePath=" + displayImagePath + " fileSize = " + fileSize);
    }

    /**
     * Blocks until the task has run; a failure or interrupt is printed (an interrupt also
     * re-asserts the thread's interrupt flag) and the field is returned as it stands, possibly null.
     */
    public String getDisImagePath()
    {
        try
        {
            prepareImageTask.get();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return displayImagePath;
    }

    /**
     * Waits like getDisImagePath but returns null for image messages, since only videos set
     * mSmallPath. On the UI thread this can stall until the worker reaches this task, after any
     * newer ones.
     */
    public String getSamllPath()
    {
        try
        {
            prepareImageTask.get();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return mSmallPath;
    }
}
