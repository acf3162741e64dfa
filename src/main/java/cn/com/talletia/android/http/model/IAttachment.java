package cn.com.talletia.android.http.model;

import java.io.File;

/**
 * A file sent as one part of a multipart form.
 */
public interface IAttachment {

    /** The form field name. */
    String getName();

    /** The file name the server sees. */
    String getFileName();

    File getFile();
}
