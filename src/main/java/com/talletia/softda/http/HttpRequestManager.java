package com.talletia.softda.http;

import android.os.Handler;
import android.os.Looper;

import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The messaging module's plain HTTP requests: a multipart upload of files and fields, and a file
 * download with its progress.
 */
public class HttpRequestManager {

    private static final String TAG = "HttpRequestManager";

    public interface DownloadCallback {
        void onProgress(int percent);

        void onSuccess(File file);

        void onFailure(Exception e);
    }

    private static volatile HttpRequestManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts params as a multipart form: a File value is sent as a file part, any other as text.
     */
    public void upload(String url, Map<String, Object> params, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                body.addFormDataPart(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Downloads url into savePath + fileName; the callback is told on the main thread.
     */
    public void downloadFile(String url, final String savePath, final String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UcsLogger.logError(TAG, "downloadFile failed: " + e.getMessage());
                post(callback, null, -1, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    post(callback, null, -1, new IOException("HTTP " + response.code()));
                    return;
                }
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(savePath, fileName);
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                post(callback, null, percent, null);
                            }
                        }
                    }
                    out.flush();
                    post(callback, file, 100, null);
                } catch (IOException e) {
                    file.delete();
                    post(callback, null, -1, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void post(final DownloadCallback callback, final File file, final int percent, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else if (file != null) {
                    callback.onSuccess(file);
                } else {
                    callback.onProgress(percent);
                }
            }
        });
    }
}
