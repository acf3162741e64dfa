package com.talletia.modp.util.upload;

/**
 * Http upload state, shared by HttpUpload, the request entity and the listener.
 */
public final class HttpUploadState {
	/**
	 * upload failed reason
	 */
	private String message = null;

	/**
	 * one of the HttpUpload.STATE_* values
	 */
	private String uploadState = HttpUpload.STATE_UNKNOWN;

	/**
	 * 1 - uploaded successfully; 0 - unfinished; -1 - upload failed
	 */
	private int result = 0;

	/**
	 * uploaded size, counted from the start of the file
	 */
	private long uploadedSize = 0;

	private long totalSize = 0;

	private HttpUploadListener uploadListener;

	public String getUploadState() {
		return uploadState;
	}

	void setUploadState(String uploadState) {
		this.uploadState = uploadState;
	}

	public long getUploadedSize() {
		return uploadedSize;
	}

	void setUploadedSize(long uploadedSize) {
		this.uploadedSize = uploadedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getMessage() {
		return message;
	}

	void setMessage(String message) {
		this.message = message;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	HttpUploadListener getUploadListener() {
		return uploadListener;
	}

	void setUploadListener(HttpUploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}
}
