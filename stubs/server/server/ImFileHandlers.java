// Stand-in for the company's servers: the IM file server's previews, at the address that the IM engine
// (device.ShadowJniNative.jniGetPreviewUrl) answers a file's preview with, https://im.company.example/preview/<MD5>:
// the file's own content, which the engine hands over into the table im_files (its MD5, name and content in Base64),
// served with the type its name gives. An MD5 the table does not hold gets 404.
package server;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class ImFileHandlers implements Handlers {
    private static final String PREVIEW = "/preview/";

    @Override
    public MockResponse answer(Call call) {
        if (!"im.company.example".equals(call.host()) || !"GET".equals(call.method()) || !call.path().startsWith(PREVIEW)) return null;
        JsonObject file = Store.find("im_files", "md5", call.path().substring(PREVIEW.length()));
        if (file == null) return Call.status(404, "no such file");
        String type = URLConnection.guessContentTypeFromName(Store.text(file, "name"));
        return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type + "; charset=utf-8")
                .setBody(new Buffer().write(Base64.getDecoder().decode(Store.text(file, "content"))));
    }
}
