package com.talletia.modp.util.upload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

/**
 * Request body that skips bytes the server already has and reports progress and the final result
 * through the shared HttpUploadState.
 */
public class ModpInputStreamEntity extends InputStreamEntity {
	private static final int BUFFER_SIZE = 1024 ;

	private long uploadedSize;

	private long length;

	private HttpUploadState state;

    /**
     * upload file input stream
     *
     * @param instream           the inputstream
     * @param length             the inputstream length
     * @param startPos           the inputstream start inputstream position
     * @param defaultStateInfo   the upload state
     */
	public ModpInputStreamEntity(InputStream instream,
			long length,long startPos,HttpUploadState defaultStateInfo) {
		super(instream, length - startPos);
		this.length = length;
		this.state = defaultStateInfo;
		this.state.setTotalSize(length);
		// Start offset into the file; 0 means send everything.
		this.uploadedSize = startPos;
	}

	/**
	 *
	 * write file to server
	 *
	 */
	public final void writeTo(OutputStream outstream) throws IOException {
	    if (outstream == null) {
	        throw new IllegalArgumentException("Output stream may not be null");
	    }
	    InputStream instream = getContent();
	    try {
	        byte[] buffer = new byte[BUFFER_SIZE];
            if (this.length < 0) {
                int l;
				// consume until EOF
                while ((l = instream.read(buffer)) != -1) {
                    outstream.write(buffer, 0, l);
                }
            }
            // False means the state left UPLOADING; result and state are then left unchanged and
            // no success callback is sent.
            if (!writeToServer(outstream, instream, buffer)) {
                return;
            }

			// 1: upload finished successfully
			state.setResult(1);
			// Back to UNKNOWN so init() is allowed again.
			state.setUploadState("UNKNOWN");

			if (null != state.getUploadListener()) {
				state.getUploadListener().onUpload(state);
			}

	    } finally {
	        instream.close();
	    }
	}

	/**
	 * write File to Server
	 *
	 * @param outstream  the outputstream
	 * @param instream   the inputstream
	 * @param buffer   buffer the buffer is used to store data
	 * @return true if the upload ran to the end, false if it was interrupted by a state change
	 * @throws IOException
	 */
	private boolean writeToServer(OutputStream outstream, InputStream instream, byte[] buffer) throws IOException {
        long remaining = length;

        // With an offset, the first pass reads only that many bytes and skips them; when they run
        // out, remaining is reset to what is left of the file. For length 5000 and offset 2048,
        // two 1024-byte reads are skipped, then remaining becomes 2952 and those bytes are
        // written.
        if (uploadedSize > 0) {
            remaining = uploadedSize;
        }

        long fileWrotteLen = 0;

        int l;
        while (remaining > 0) {
            l = instream.read(buffer, 0, (int) Math.min(BUFFER_SIZE, remaining));

            if (l == -1) {
                break;
            }

            fileWrotteLen += l;
            remaining -= l;
            // skip the part that the server already has
            if (uploadedSize > 0 && fileWrotteLen <= uploadedSize) {
                if (remaining == 0) {
                    remaining = length - fileWrotteLen;
                }
                continue;
            }

            if (!"UPLOADING".equalsIgnoreCase(state.getUploadState())) {
                return false;
            }

            outstream.write(buffer, 0, l);
            // Progress counts from the start of the file, skipped bytes included.
            state.setUploadedSize(fileWrotteLen);

            if (null != state.getUploadListener()) {
                state.getUploadListener().onUpload(state);
            }
        }
        return true;
    }
}
