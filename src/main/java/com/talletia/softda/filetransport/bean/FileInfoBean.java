/*
 * Holds one file's metadata as public fields and orders beans for display. compareFiles puts
 * directories before files and, within each group, puts a newer lastModifyDate before an older
 * one. compareTo forwards to it, so Collections.sort on a list of beans gives that order.
 */
package com.talletia.softda.filetransport.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class FileInfoBean implements Serializable, Comparable {
    public String fileName;
    public long fileSize;
    public int childFileCount;
    public boolean isDirectory;
    public String parentPath;
    public long lastModifyDate;
    public int fileType;
    public String filePath;
    /**
     * 是否可转发
     */
    public boolean canForward = false;

    /**
     * The raw Comparable takes Object, and the cast means only FileInfoBean arguments may be
     * compared; anything else throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareFiles((FileInfoBean)o);
    }

    /**
     * A negative result means this bean sorts first. For example, a directory dated 200 compared
     * with one dated 100 returns -1, so the newer one comes first, and a file compared with any
     * directory returns 1.
     */
    public int compareFiles(@NonNull FileInfoBean o) {
        if(isDirectory && o.isDirectory){
            if(lastModifyDate < o.lastModifyDate){
                return 1;
            }else if (lastModifyDate > o.lastModifyDate){
                return -1;
            }else{
                return 0;
            }
        } else if(isDirectory){
            return -1;
        } else if(o.isDirectory){
            return 1;
        }else{
            if(lastModifyDate < o.lastModifyDate){
                return 1;
            }else if (lastModifyDate > o.lastModifyDate){
                return -1;
            }else{
                return 0;
            }
        }
    }

    @Override
    public String toString() {
        return "FileInfoBean{" +
                "fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", childFileCount=" + childFileCount +
                ", isDirectory=" + isDirectory +
                ", parentPath='" + parentPath + '\'' +
                ", lastModifyDate=" + lastModifyDate +
                ", fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", canForward='" + canForward + '\'' +
                '}';
    }
}
