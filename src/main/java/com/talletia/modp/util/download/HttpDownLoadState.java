package com.talletia.modp.util.download;

/**
 * Http download state
 * 
 */
public final class HttpDownLoadState {
	/**
	 * download failed reason
	 */
	private String message = null;

	/**
	 * download state
	 */
	private String downloadState = HttpDownload.DOWNLOAD_STATE_UNKOWN;

	/**
	 * download result 
	 */
	private int result = 0;

	/**
	 * dowloaded size
	 */
	private long downloadedSize = -1;

	/**
	 * total size
	 */
	private long totalSize = 0;

	/**
	 * get state
	 * 
	 * @return the download state
	 */
	public String getDownloadState() {
		// One of the HttpDownload.DOWNLOAD_STATE_* values; starts as UNKOWN.
		return this.downloadState;
	}

	/**
	 * set state
	 * 
	 * @param state the download state
	 */
	void setDownloadState(String state) {
		this.downloadState = state;
	}

	/**
	 * get the downloaded size
	 * 
	 * @return the downloaded size, -1 before the download is initialized
	 */
	public long getDownloadedSize() {
		return this.downloadedSize;
	}

	/**
	 * set the dowloaded size
	 * 
	 * @param size -- fidedownload size
	 */
	void setDownloadedSize(long size) {
		// Absolute position in the file, including any resumed offset, not just the bytes of the
		// current request.
		this.downloadedSize = size;
	}

	/**
	 * get the total size
	 * 
	 * @return the total size, 0 while it is not known
	 */
	public long getTotalSize() {
		return this.totalSize;
	}

	/**
	 * set the total size
	 * 
	 * @param size -- file total size
	 */
	void setTotalSize(long size) {
		// Set from Content-Length plus the resume offset; HttpDownload only ever raises it on a
		// given object.
		this.totalSize = size;
	}

	/**
	 * set the failed reason
	 * 
	 * @param message - the failed reason
	 */
	void setMessage(String message) {
		this.message = message;
	}

	/**
	 * get the failed reason
	 * 
	 * @return the failed reason
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * set download result
	 * 
	 * @param result the download result:
	 *            <p/>
	 *            1 - downloading successfully; 0 - get the temp value; -1 -
	 *            downloading failed
	 */
	public void setResult(int result) {
		// HttpDownload sets 1 only on a complete download and -1 on any failure; this setter is
		// public, unlike the others.
		this.result = result;
	}

	/**
	 * get downlaod result, -1 -- the download failed. 1 -- the download
	 * successfully. 0 - the download is unfinished.
	 * 
	 * @return the download result
	 */
	public int getResult() {
		return this.result;
	}
}
