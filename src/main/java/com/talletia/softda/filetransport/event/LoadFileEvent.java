/*
 * Pairs one file bean with a TYPE of BACK or LOAD, both set by the constructor. Only the bean is
 * read through a getter, while type stays a public field.
 */
package com.talletia.softda.filetransport.event;

import com.talletia.softda.filetransport.bean.FileInfoBean;

public class LoadFileEvent {
    public enum TYPE{
        BACK, LOAD
    }
    private FileInfoBean fileInfoBean;
    public TYPE type;

    public LoadFileEvent(FileInfoBean fileInfoBean, TYPE type) {
        this.fileInfoBean = fileInfoBean;
        this.type = type;
    }


    public FileInfoBean getFileInfoBean() {
        return fileInfoBean;
    }

    @Override
    public String toString() {
        return "LoadFileEvent{" +
                "fileInfoBean=" + fileInfoBean +
                ", type=" + type +
                '}';
    }
}
