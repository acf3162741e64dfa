package cn.com.talletia.android.document.upload.entity;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access to a file under upload, by its upload id: its length and the bytes of one chunk.
 */
public class FileAccessI {
    private final String fileId;
    private final String filePath;

    public FileAccessI(String fileId, String filePath) {
        this.fileId = fileId;
        this.filePath = filePath;
    }

    /** The file's length in bytes, 0 when it can't be read. */
    public synchronized long getFileLength(String id) {
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            return file.length();
        } catch (IOException e) {
            return 0L;
        }
    }

    /** Up to length bytes from nStart: b holds them, length is how many were read. */
    public synchronized Detail getContent(String id, long nStart, int length) {
        Detail detail = new Detail();
        detail.b = new byte[length];
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            file.seek(nStart);
            int read = file.read(detail.b);
            detail.length = Math.max(read, 0);
        } catch (IOException e) {
            detail.length = 0;
        }
        if (detail.length < length) {
            byte[] bytes = new byte[detail.length];
            System.arraycopy(detail.b, 0, bytes, 0, detail.length);
            detail.b = bytes;
        }
        return detail;
    }

    public static class Detail {
        public byte[] b;
        public int length;

        @Override
        public String toString() {
            return length + " bytes";
        }
    }
}
