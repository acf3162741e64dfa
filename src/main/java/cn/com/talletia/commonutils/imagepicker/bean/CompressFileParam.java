/*
 * Serializable holder for a compressed picture's width, height, MIME type, file name, path and
 * byte size. The name, path and size setters are called setFileName, setFilePath and setFileSize,
 * while their getters are getName, getPath and getSize.
 */
package cn.com.talletia.commonutils.imagepicker.bean;

import java.io.Serializable;

/**
 * 压缩后图片的信息：尺寸、类型、文件名、路径和大小
 */
public class CompressFileParam implements Serializable {
    private int width;
    private int height;
    private String mimeType;
    private String name;
    private String path;
    private long size;

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public String getMimeType() { return mimeType; }

    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    public String getName() { return name; }

    public void setFileName(String name) { this.name = name; }

    public String getPath() { return path; }

    public void setFilePath(String path) { this.path = path; }

    public long getSize() { return size; }

    public void setFileSize(long size) { this.size = size; }
}
