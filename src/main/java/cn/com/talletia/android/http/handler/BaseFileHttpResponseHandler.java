/*
 * Streams a response body into a given file on the worker thread and reports byte progress as it
 * goes. It then passes that file to onSuccess(File) on the looper, instead of the text callbacks.
 * Percent progress is computed only when the body length is known.
 */
package cn.com.talletia.android.http.handler;

import cn.com.talletia.android.http.model.BaseHeader;
import cn.com.talletia.android.http.model.BaseHttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to a file, reporting progress on the way, and hands the file to
 * onSuccess(File).
 */
public class BaseFileHttpResponseHandler extends BaseAsyncHttpResponseHandler<BaseHttpResponse> {

    protected File file;

    public BaseFileHttpResponseHandler(File file) {
        this.file = file;
    }

    public BaseFileHttpResponseHandler(File file, boolean isShowDialogFlag) {
        super(isShowDialogFlag);
        this.file = file;
    }

    @Override
    public Object parseResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response");
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // contentLength is -1 when the server sends no length. Progress then still reaches the
        // three-argument callback, but no percentage is computed.
        long total = body.contentLength();
        long current = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                // One progress message is posted for each chunk of up to 8192 bytes, so a large
                // download sends many messages.
                sendProgressMessage(current, total);
            }
        } finally {
            // Both streams are closed even when a read or write fails, and the partly written file
            // is left in place.
            out.close();
            in.close();
        }
        return file;
    }

    @Override
    public void sendSuccessMessage(final int statusCode, BaseHeader[] headers, final Object result) {
        runInMainLooper(new Runnable() {
            @Override
            public void run() {
                // This overrides the base method to skip the conversion to String. result is the
                // File that parseResponse returned.
                onSuccess((File) result);
            }
        });
    }

    @Override
    public void onSuccessProgress(boolean byOkHttpRequest, long current, long total) {
        super.onSuccessProgress(byOkHttpRequest, current, total);
        if (total > 0) {
            onSuccessProgress(getProgress(current, total));
        }
    }

    /**
     * The whole body has been written to the file.
     */
    public void onSuccess(File file) {
    }

    public File getFile() {
        return file;
    }
}
