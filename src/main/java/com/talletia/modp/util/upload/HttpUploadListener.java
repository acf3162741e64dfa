/*
 * Callback handed the shared upload state on progress, success and failure.
 */
package com.talletia.modp.util.upload;

public interface HttpUploadListener {
	public void onUpload(HttpUploadState state);
}
