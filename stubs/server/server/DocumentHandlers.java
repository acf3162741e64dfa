// Stand-in for the company's servers: the document library's upload endpoints (android.document's IUploadFileApi,
// https://api.acmecloud.example/zte-km-cloududm-core/upload/...), in chunks of 2 MiB. The documents the libraries
// hold are the store's "documents" table (stubs/server/data/documents.json); an upload under way is a row of the
// table "document_uploads" (no file) with the chunks received. fileStatus tells whether the server knows the file by
// its MD5 (a stored document: every chunk held; an upload under way: the chunks it has), sendData takes one chunk,
// finish checks that every chunk came, save2 files the finished file as a document of its library and folder.
// Every call needs a signed-in user's token (X-Auth-Value), else the envelope's code says so.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class DocumentHandlers implements Handlers {
    private static final String DOCUMENTS = "documents";
    private static final String UPLOADS = "document_uploads";
    private static final String PATH = "/zte-km-cloududm-core/upload/";
    private static final long CHUNK = 2097152L;

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (!call.host().equals("api.acmecloud.example") || !call.path().startsWith(PATH)) return null;
        JsonObject user = Store.find("users", "token", call.header("X-Auth-Value"));
        if (user == null) return failure("0401", "not signed in");
        if (call.is("POST", PATH + "fileStatus")) return fileStatus(call);
        if (call.is("POST", PATH + "sendData")) return sendData(call);
        if (call.is("POST", PATH + "finish")) return finish(call);
        if (call.is("POST", PATH + "save2")) return save(call, user);
        return null;
    }

    /** exists and chunks ("1" a chunk the server holds, "0" one it lacks) for the file's MD5. */
    private static MockResponse fileStatus(Call call) {
        String md5 = call.query("fileMd5");
        String size = call.query("fileSize");
        if (md5 == null || md5.isEmpty() || size == null) return failure("0002", "fileMd5 and fileSize are required");
        JsonObject bo = new JsonObject();
        JsonObject upload = Store.find(UPLOADS, "fileMd5", md5);
        if (Store.find(DOCUMENTS, "fileMd5", md5) != null) {
            bo.addProperty("exists", true);
            bo.addProperty("chunks", repeat("1", chunks(Long.parseLong(size))));
        } else if (upload != null) {
            bo.addProperty("exists", true);
            bo.addProperty("chunks", Store.text(upload, "chunks"));
        } else {
            bo.addProperty("exists", false);
            bo.addProperty("chunks", "");
        }
        return success(bo);
    }

    /** One chunk: its index, the file's MD5, name and size, and the bytes in the part "file". */
    private static MockResponse sendData(Call call) {
        String md5 = call.param("fileMd5");
        String chunk = call.param("chunk");
        String size = call.param("fileSize");
        if (md5 == null || chunk == null || size == null || !call.parts().containsKey("file")) {
            return failure("0002", "fileMd5, chunk, fileSize and file are required");
        }
        int total = chunks(Long.parseLong(size));
        int index = Integer.parseInt(chunk);
        if (index < 0 || index >= total) return failure("0003", "no chunk " + index + " in " + total);
        JsonObject upload = Store.find(UPLOADS, "fileMd5", md5);
        if (upload == null) {
            upload = Store.add(UPLOADS, Call.obj("fileMd5", md5, "fileName", call.param("fileName"),
                    "fileSize", Long.parseLong(size), "chunks", repeat("0", total)));
        }
        String known = Store.text(upload, "chunks");
        char[] held = (known + repeat("0", Math.max(0, total - known.length()))).toCharArray();
        held[index] = '1';
        upload.addProperty("chunks", new String(held));
        return success(true);
    }

    /** Every chunk of the file came: the upload is finished. */
    private static MockResponse finish(Call call) {
        String md5 = call.query("fileMd5");
        if (Store.find(DOCUMENTS, "fileMd5", md5) == null) {
            JsonObject upload = Store.find(UPLOADS, "fileMd5", md5);
            if (upload == null) return failure("0004", "no upload of " + md5);
            if (Store.text(upload, "chunks").contains("0")) return failure("0005", "chunks missing: " + Store.text(upload, "chunks"));
            upload.addProperty("finished", true);
        }
        JsonObject bo = new JsonObject();
        bo.addProperty("fileRight", "1");
        return success(bo);
    }

    /** Files a finished upload (or a document the server holds, by its MD5) in the library and folder sent. */
    private static MockResponse save(Call call, JsonObject user) {
        JsonObject body = call.jsonObject();
        String md5 = Store.text(body, "fileMd5");
        JsonObject info = body.has("fileInfo") && body.get("fileInfo").isJsonObject() ? body.getAsJsonObject("fileInfo") : null;
        if (md5 == null || info == null || Store.text(info, "libraryId") == null) {
            return failure("0002", "fileMd5 and fileInfo.libraryId are required");
        }
        JsonObject upload = Store.find(UPLOADS, "fileMd5", md5);
        JsonObject same = Store.find(DOCUMENTS, "fileMd5", md5);
        if (same == null && (upload == null || !"true".equals(Store.text(upload, "finished")))) {
            return failure("0004", "no finished upload of " + md5);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject doc = new JsonObject();
        doc.addProperty("id", UUID.randomUUID().toString());
        doc.addProperty("fileGuid", same != null ? Store.text(same, "fileGuid") : UUID.randomUUID().toString());
        doc.addProperty("libraryId", Store.text(info, "libraryId"));
        doc.addProperty("folderId", Store.text(info, "folderId"));
        doc.addProperty("fileName", Store.text(info, "fileName"));
        doc.addProperty("fileExname", Store.text(info, "fileExname"));
        doc.addProperty("contentType", Store.text(info, "contentType"));
        doc.addProperty("fileSize", Store.text(info, "fileSize"));
        doc.addProperty("fileMd5", md5);
        doc.addProperty("encryptLevel", Store.text(info, "encryptLevel"));
        doc.addProperty("searchRange", info.has("searchRange") ? info.get("searchRange").getAsInt() : 1);
        doc.addProperty("md5DirectTransfer", same != null);
        doc.addProperty("securityLevel", "");
        doc.addProperty("versionNum", "1");
        doc.addProperty("fileSource", "app");
        doc.addProperty("enabledFlag", "Y");
        String id = Store.text(user, "userId");
        String name = Store.text(user, "userName");
        for (String who : new String[] {"creator", "owner", "lastUpdatedBy", "annexUpdatedBy"}) {
            doc.addProperty(who.endsWith("By") ? who : who + "Id", id);
            doc.addProperty(who + "Name", name);
        }
        for (String date : new String[] {"createdDate", "lastUpdatedDate", "annexUpdatedDate"}) doc.addProperty(date, now);
        JsonElement per = body.get("filePer");
        if (per != null) doc.add("filePer", per);
        Store.add(DOCUMENTS, doc);
        if (upload != null) Store.remove(UPLOADS, "fileMd5", md5);
        return success(doc);
    }

    private static String repeat(String s, int n) {
        return String.join("", java.util.Collections.nCopies(n, s));
    }

    private static int chunks(long size) {
        return size <= CHUNK ? 1 : (int) ((size + CHUNK - 1) / CHUNK);
    }

    /** The envelope the app's UploadFileResponse parses: code (code "0000" is success, msg), bo, other. */
    private static MockResponse success(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", "Success", "requestId", UUID.randomUUID().toString()),
                "bo", bo, "other", null));
    }

    private static MockResponse failure(String code, String msg) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msg", msg, "requestId", UUID.randomUUID().toString()),
                "bo", null, "other", null));
    }
}
