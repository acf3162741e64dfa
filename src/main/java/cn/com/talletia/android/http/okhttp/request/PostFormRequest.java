/*
 * Builds POST requests from the parameter map and an optional list of files. With no files, the
 * parameters go into a url-encoded form body. With at least one file, each parameter becomes a
 * form-data part and each file follows as its own part. buildRequestBody makes the body and
 * buildRequest posts it.
 */
package cn.com.talletia.android.http.okhttp.request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A form POST: url-encoded, or multipart when there are files.
 */
public class PostFormRequest extends OkHttpRequest {

    /**
     * Every file part is sent with this type, whatever the file holds.
     */
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private final List<FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
            List<FileInput> files, int id) {
        super(url, tag, params, headers, id);
        // files may be null; buildRequestBody treats null and empty alike.
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // With no files, params {a=1} give the url-encoded body "a=1".
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        // File parts come after all parameter parts, in list order.
        for (FileInput file : files) {
            // The part's content is the file at file; filename is only the name sent in the part,
            // and key is its field name.
            builder.addFormDataPart(file.key, file.filename, RequestBody.create(file.file, MEDIA_TYPE_STREAM));
        }
        return builder.build();
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    /** A file of the form: field name, file name and the file. */
    public static class FileInput {
        public final String key;
        public final String filename;
        public final File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
