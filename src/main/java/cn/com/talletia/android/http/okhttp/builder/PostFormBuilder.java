/*
 * Adds file parts to the shared settings and passes the parameters and files together to
 * PostFormRequest.
 */
package cn.com.talletia.android.http.okhttp.builder;

import cn.com.talletia.android.http.okhttp.request.PostFormRequest;
import cn.com.talletia.android.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a form POST; added files make it multipart.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * Files keep the order in which they were added, and one name may be added more than once.
     */
    private final List<PostFormRequest.FileInput> files = new ArrayList<PostFormRequest.FileInput>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new PostFormRequest.FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files, id).build();
    }
}
