/*
 * Search result event tied to a request by reqId. It carries an allFile marker, an isFirstSplit
 * marker that stays false unless set after construction, and the matching file beans.
 */
package com.talletia.softda.filetransport.event;

import com.talletia.softda.filetransport.bean.FileInfoBean;

import java.util.List;

/**
 * 搜索文档事件
 */
public class SearchFileEvent {
    public String reqId;
    public boolean allFile;
    public boolean isFirstSplit;
    public List<FileInfoBean> fileInfoBeans;

    public SearchFileEvent(String reqId, boolean allFile, List<FileInfoBean> fileInfoBeans) {
        this.reqId = reqId;
        this.allFile = allFile;
        this.fileInfoBeans = fileInfoBeans;
    }

    @Override
    public String toString() {
        // Logs the list size rather than the beans, and prints 0 when the list is null.
        return "SearchFileEvent{" +
                "reqId='" + reqId + '\'' +
                ", allFile=" + allFile +
                ", isFirstSplit=" + isFirstSplit +
                ", fileInfoBeans size=" + (fileInfoBeans == null ? "0" : (fileInfoBeans.size() + "")) +
                '}';
    }
}
