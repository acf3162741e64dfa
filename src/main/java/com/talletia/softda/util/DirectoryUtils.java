/*
 * Walks a directory tree and collects the path of every regular file in it; getFileMap also keys
 * each path by what follows CommonPathUtil.getIcenterPath(). Both methods turn backslashes into
 * slashes and add a trailing slash, so child paths can be built by simple concatenation.
 */
package com.talletia.softda.util;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 获取指定文件夹下包括子目录中所有的文件
 *
 */
public class DirectoryUtils {
    /**
     * 获取指定文件夹下所有的文件（包括子目录） key是由原路径裁剪了“icenterPath”后的文件名，value为文件路径
     * 
     * @param [dir]
     * @return Map<String, String>
     * @throws 无异常
     * @see
     */
    public static Map<String, String> getFileMap(String dir) {
        Map<String, String> fileMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(dir)) {
            return fileMap;
        }
        dir = dir.replace("\\", "/");
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        List<String> list = listFiles(dir);
        if (list != null && list.size() > 0) {
            // Each key drops this many leading characters: with the prefix "/root/base/" (11
            // characters), the file "/root/base/img/a.png" is keyed "img/a.png".
            int length = CommonPathUtil.getIcenterPath().length();
            for (String filePath : list) {
                String key = filePath.substring(length);
                fileMap.put(key, filePath);
            }
        }
        return fileMap;
    }

    /**
     * 递归获取指定文件夹下所有的文件路径
     * 
     * @param dir
     * @return List<String>
     * @throws 无异常
     * @see
     */
    public static List<String> listFiles(String dir) {
        List<String> fileList = new LinkedList<String>();
        if (TextUtils.isEmpty(dir)) {
            return fileList;
        }
        dir = dir.replace("\\", "/");
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        File file = new File(dir);
        // A missing path or a plain file gives an empty list.
        if (!file.isDirectory()) {
            return fileList;
        }
        String[] filelist = file.list();
        // File.list returns null on an I/O error or when access is denied.
        if (filelist == null) {
            return fileList;
        }
        int length = filelist.length;
        for (int i = 0; i < length; i++) {
            String node = dir + filelist[i];
            // Any entry that is not a regular file is recursed into; a non-directory entry then
            // returns empty at the isDirectory check.
            if (new File(node).isFile()) {
                fileList.add(node);
            } else {
                fileList.addAll(listFiles(node));
            }
        }

        return fileList;
    }
}
