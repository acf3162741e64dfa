/*
 * Download callback for a single web image. The start, cancel and progress callbacks only log.
 * onFinished replaces a null result with -1, then posts a DownLoadWebImageFinishEvent with the
 * local path, result, source and remote URL on the default EventBus.
 */
package com.talletia.softda.moa.pubaccount.util;

import com.talletia.softda.download.DownloadListener2;
import com.talletia.softda.moa.pubaccount.event.DownLoadWebImageFinishEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class WebImageTaskListener implements DownloadListener2 {

	String localPath;
	String remoteUrl;
	int source;
	String logTag = "WebImageAsyncTaskListener";
	
	/**
	 * Stores the values that onFinished copies into the event, so subscribers can match it to the
	 * image requested.
	 */
	public WebImageTaskListener(String localPath, String remoteUrl, int source) {
		super();
		this.remoteUrl = remoteUrl;
		this.localPath = localPath;
		this.source = source;
	}

	@Override
	public void onStart(String id) {
		UcsLogger.logDebug(logTag, "Enter into onPreExecute(id=" + id + ")... ");
	}

	@Override
	public void onCancelled2(String id, Integer result) {
		UcsLogger.logDebug(logTag, "Enter into onCancelled(id=" + id + ", result=" + result + ")... ");
	}

	@Override
	public void onProgressDetail(String id, Integer currBytes, Integer totalBytes) {
		UcsLogger.logDebug(logTag, "Enter into progressUpdateBytes(currBypes=" + 
				currBytes + ", totalBytes=" + totalBytes + ")... ");
	}

	@Override
	public void onProgress(String id, Integer progress) {
		UcsLogger.logDebug(logTag, "Enter into onProgressUpdate(id=" + id + ", progress=" + progress + ")... ");
	}

	@Override
	public void onFinished(String id, Integer result, Integer totalFileLen) {
		UcsLogger.logDebug(logTag, "Enter into onPostExecute(id=" + id + ", result=" + result + ", totalFileLen=" + totalFileLen + ")... ");

		// A finish reported with a null result posts -1, so the event never carries null.
		if (null == result) {
			result = -1;
		}

		if (null == totalFileLen || totalFileLen < 0) {
			totalFileLen = -1;
		}

		DownLoadWebImageFinishEvent downLoadWebImageFinishWebEvent = new DownLoadWebImageFinishEvent(localPath, result, source, remoteUrl);
		// Posted on the thread that called onFinished; where subscribers receive it depends on
		// their ThreadMode.
		EventBus.getDefault().post(downLoadWebImageFinishWebEvent);
	}
}
