/*
 * Event holding a type, a list of file beans, an isLast marker and a name; toString reports only
 * the type.
 */
package com.talletia.softda.filetransport.event;

import com.talletia.softda.filetransport.bean.FileInfoBean;

import java.util.List;

public class LoadAllFileEvent {
    public int type;
    public List<FileInfoBean> files;
    public boolean isLast;
    public String name;


    public LoadAllFileEvent(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LoadAllFileEvent{" +
                "type=" + type +
                '}';
    }
}
