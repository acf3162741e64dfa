/*
 * Wraps a list of file beans together with an optional single bean, an int type and a second list.
 * FileLoaderCallbacks posts it with type 2 and fileInfo set to null.
 */
package com.talletia.softda.filetransport.event;

import com.talletia.softda.filetransport.bean.FileInfoBean;

import java.util.List;

public class FileListEvent {
    private List<FileInfoBean> fileList;
    public FileInfoBean fileInfo;
    private int type;
    public List<FileInfoBean> sortedFiles;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public FileListEvent(List<FileInfoBean> fileList) {
        this.fileList = fileList;
    }

    public List<FileInfoBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileInfoBean> fileList) {
        this.fileList = fileList;
    }
}
