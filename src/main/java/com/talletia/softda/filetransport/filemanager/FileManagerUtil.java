/*
 * Scans external storage for the file-manager screen in two ways: direct directory listing through
 * java.io.File, and MediaStore queries that find documents by path pattern. Document loads and
 * keyword searches run on ExecutorUtil's cached pool and deliver FileInfoBean lists through
 * EventBus. Large results are split into earlier batches and a final one, so the receiver can show
 * rows before the scan ends. A full document load also fills a per-user entry in the static
 * filterCache. Without read permission, loadAllDocuments defers to a main-looper Handler that
 * re-checks every three seconds, and a new search flags the previously registered SearchRunnable
 * to stop.
 */
package com.talletia.softda.filetransport.filemanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.filetransport.bean.FileInfoBean;
import com.talletia.softda.filetransport.event.LoadAllFileEvent;
import com.talletia.softda.filetransport.event.SearchFileEvent;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 文件管理界面辅助工具类
 */
public class FileManagerUtil {
    /**
     * Read once, when the class is initialised; listRootDirectory lists this path.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Keyed by "FILTER_ALL_DOCUMENTS_" plus the logged-in user number, so each user has a separate
     * document list; it is written by cacheAllDocuments on the worker thread that runs
     * queryAllDocuments.
     */
    public static HashMap<String, List<FileInfoBean>> filterCache=new HashMap();
    public static List<FileInfoBean> pendingFiles =new ArrayList<>();

    /**
     * loadAllDocuments sets this to STATE_NO_PERMISSION when read permission is missing; the
     * initial 0 matches none of the three constants below.
     */
    public static int loadState=0;
    public static int STATE_LOADED=1;
    public static int STATE_SEARCHING=2;
    public static int STATE_NO_PERMISSION=3;

    /**
     * list files under the root path of phone storage
     */
    public static List<FileInfoBean> listRootDirectory() {
        // Passes on listDirectory's result, so it is null when the storage permissions are
        // missing.
        return listDirectory(rootPath);
    }

    /**
     * 判断是否有权限扫描文件
     */
    public static boolean hasStoragePermission(){
        // Only read access is checked here, while listDirectory also requires write access, so
        // this can return true while listDirectory still returns null.
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        return EasyPermissions.hasPermissions(MainService.appContext, perms);
    }
    /**
     * Bound to the main looper, so the permission re-check runs on the UI thread; building it at
     * class initialisation needs MainService.appContext to be set before this class is first used.
     */
    private static Handler loopHandler = new Handler(MainService.appContext.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 153: 循环等待权限后加载全部文档
            if(msg.what == 153){
                boolean hasStoragePermission = FileManagerUtil.hasStoragePermission();
                UcsLogger.logInfo("FileManagerUtil","loopHandler hasPermission:"+hasStoragePermission);
                // Each failed check posts a fresh message 3000 ms later, so the loop goes on until
                // the permission is granted.
                if(!hasStoragePermission){
                    Message msgloop = Message.obtain();
                    msgloop.what = 153;
                    loopHandler.sendMessageDelayed(msgloop,3000);
                }else{
                    // The empty name makes queryAllDocuments post no LoadAllFileEvent, so this
                    // pass only fills the cache.
                    loadAllDocuments("");
                }
            }
        }
    };
    /**
     * Checks permission on the calling thread, then hands queryAllDocuments to the cached
     * executor, so results arrive later as events and in the cache; name tags the events, and an
     * empty name suppresses them.
     */
    @SuppressLint("NewApi")
    public static void loadAllDocuments(final String name){
        boolean hasStoragePermission = hasStoragePermission();
        UcsLogger.logInfo("FileManagerUtil","initAllFiles hasPermission:"+hasStoragePermission);
        if(!hasStoragePermission){
            //开启循环任务，直到获取到权限
            loadState=STATE_NO_PERMISSION;
            Message msg = Message.obtain();
            msg.what = 153;
            // Starts the loopHandler cycle; this call returns without scanning, and the handler
            // calls loadAllDocuments again once the permission appears.
            loopHandler.sendMessageDelayed(msg,3000);
            return;
        }
        Runnable run = () -> {
            queryAllDocuments(name);
        };
        ExecutorUtil.executeCached(run);
    }

    /**
     * 获取全部文档
     */
    private static void queryAllDocuments(final String name){
        long start = System.currentTimeMillis();
        Cursor cursor = null;
        // The selection has 18 "like ?" terms joined by OR, bound position by position to
        // FileTypes.documentLikePatterns, so a row matches when its path ends in any listed
        // extension; the array and the placeholders must stay equal in number. Rows come
        // newest-modified first.
        try {
            //检索 所有文档
            cursor = MainService.appContext.getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"),
                            FileTypes.mediaColumns
                            ,FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                    + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                    + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                    + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                    + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                    + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                    + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                    + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                    + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ?"
                            ,FileTypes.documentLikePatterns
                            ,MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

            if (cursor != null) {
                int count = cursor.getCount();
                boolean isLoadData = false;//是否需要延迟加载

                // Only results with more than 50 rows are split. The split fires when index is 50
                // at the check, which is on the 51st kept file, because index counts only rows
                // that pass the filters and is incremented after the check. Example: 120 rows, all
                // kept, give a first batch of 51 and a final one of 69.
                if (count > 50) {
                    isLoadData = true;
                }

                List<FileInfoBean> listInfo = new ArrayList<FileInfoBean>();
                int index = 0;
                UcsLogger.logInfo("FileManagerUtil",  "AllDocument size : " + count);
                boolean isFirstSplit=true;
                while (cursor.moveToNext()){
                    FileInfoBean info;
                    String path =  cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    if (TextUtils.isEmpty(path)) {//路径为空时无法用于文件传输，过滤掉
                        continue;
                    }
                    File file = new File(path);
                    // Each row is checked against the real file; missing or hidden ones are
                    // dropped and do not count toward the batch size.
                    if (!file.exists() || file.isHidden()) {
                        continue;
                    }
                    //处理部分文件名后带 . 的文件
                    if (file.isDirectory()) {
                        continue;
                    }

                    // Metadata comes from the File and not from cursor columns; isDirectory is
                    // always false here because directories were skipped above.
                    info = new FileInfoBean();
                    info.fileName = file.getName();
                    info.parentPath = file.getParent();
                    info.fileSize = file.length();
                    info.isDirectory = file.isDirectory();
                    info.lastModifyDate = file.lastModified();
                    info.filePath = file.getPath();
                    info.fileType = FileManagerUtil.getFileType(info.fileName);
                    listInfo.add(info);
                    // Runs at most once per load, because isLoadData is cleared afterwards, so
                    // everything after the first 51 kept files goes into the final batch.
                    if (isLoadData && index == 50) {
                        Collections.sort(listInfo);
                        // A copy is cached, so clearing listInfo below does not empty the cached
                        // entry.
                        cacheAllDocuments(new ArrayList<>(listInfo));
                        if(!TextUtils.isEmpty(name)) {
                            LoadAllFileEvent event = new LoadAllFileEvent(2);
                            event.files=new ArrayList<>(listInfo);
                            // isLast takes isFirstSplit, so it is true on whichever event this
                            // load posts first.
                            event.isLast=isFirstSplit;
                            event.name = name;
                            EventBus.getDefault().post(event);
                        }
                        isFirstSplit=false;
                        isLoadData = false;
                        index = 0;
                        listInfo.clear();
                    }
                    index++;
                }
                // Each batch is sorted on its own, so the cached list is ordered within each batch
                // but not across the split.
                Collections.sort(listInfo);
                if(!TextUtils.isEmpty(name)) {
                    LoadAllFileEvent event = new LoadAllFileEvent(2);
                    event.files=listInfo;
                    event.isLast=isFirstSplit;
                    event.name = name;
                    EventBus.getDefault().post(event);
                }
                // The final batch is appended to the list cached by this load's first split, if any.
                List<FileInfoBean> allList = getCachedAllDocuments();
                // With no split, isFirstSplit is still true and the cache is replaced outright, so
                // a list left by an earlier load is not extended.
                if(allList!=null && !isFirstSplit){
                    allList.addAll(listInfo);
                }else {
                    allList=listInfo;
                }

                // Storing under the current user key again also covers the case where
                // getCachedAllDocuments returned null.
                cacheAllDocuments(allList);

            } else {
                UcsLogger.logInfo("FileManagerUtil", "getAllDocument cursor is null");
                // A null cursor ends the load with no event and no cache change; the finally block
                // still runs, but the timing log is skipped.
                return;
            }
        } catch (Exception e) {
            // Any failure, including a missing DATA column from getColumnIndexOrThrow, is only
            // printed; no event is posted for it.
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        UcsLogger.logInfo("FileManagerUtil", "initAllDocument end use time: " + (System.currentTimeMillis() - start));
    }

    /**
     * 执行搜索
     */
    private static volatile SearchRunnable searchTask=null;
    /**
     * One search request, with searchTask holding the latest one registered. Cancellation is
     * cooperative: the volatile flag is read once per cursor row, so a cancelled task may already
     * have posted batches and stops only at its next row.
     */
    private static class SearchRunnable implements Runnable {
        private String keyword;
        private boolean allFiles;
        private String reqId;
        /**
         * Volatile because searchFiles sets it from the caller's thread while run reads it on the
         * worker.
         */
        private volatile boolean cancelled;

        public SearchRunnable(String keyword, boolean allFiles, String reqId) {
            this.keyword = keyword;
            this.allFiles = allFiles;
            this.reqId = reqId;
        }

        public void cancel(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // allFiles chooses between a plain path search that can return folders and a
            // document-only search that skips folders.
            if (allFiles) {
                long start = System.currentTimeMillis();
                Cursor cursor = null;
                try {
                    // The keyword is wrapped as %keyword% and bound as an argument, so it matches
                    // anywhere in the full path, including parent folder names; the name check
                    // below then narrows matches to the last path segment.
                    cursor = MainService.appContext.getContentResolver()
                            .query(MediaStore.Files.getContentUri("external"),
                                    FileTypes.mediaColumns,
                                    FileColumns.DATA + " like ?"
                                    , new String[]{"%" + keyword + "%"}
                                    , MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

                    if (cursor != null) {
                        int count = cursor.getCount();
                        UcsLogger.logInfo("FileManagerUtil", "searchFile size : " + count + " reqId:" + reqId);
                        boolean isLoadData = false;//是否需要延迟加载
                        // Unlike the full load, this split repeats: count drops by 50 after each
                        // batch and splitting goes on while it stays above 50. The first batch has
                        // 51 files and later ones 50, because index restarts at 1. Example: 180
                        // rows, all kept, give batches of 51, 50 and 50, count goes 130, 80, 30,
                        // and the remaining 29 go in the final event.
                        if (count > 50) {
                            isLoadData = true;
                        }
                        List<FileInfoBean> allList = new ArrayList<FileInfoBean>();

                        int index = 0;

                        boolean isFirstSplit=true;
                        while (cursor.moveToNext()) {
                            // Clears searchTask only if it still points to this task, so a newer
                            // search registered by searchFiles is kept; no final event is posted.
                            if(cancelled){
                                if (searchTask == this) {
                                    searchTask = null;
                                }
                                return;
                            }

                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                            if (TextUtils.isEmpty(path)) {//路径为空时无法用于文件传输，过滤掉
                                continue;
                            }
                            File file = new File(path);
                            if (!file.exists() || file.isHidden()) {
                                continue;
                            }
                            String name = file.getName();
                            // Case-insensitive match on the name only: a row matched through a
                            // folder in its path is dropped unless its own name contains the
                            // keyword.
                            if (!name.toUpperCase().contains(keyword.toUpperCase())) {
                                continue;
                            }
                            FileInfoBean info = new FileInfoBean();
                            info.fileName = name;
                            info.parentPath = file.getParent();
                            info.fileSize = file.length();
                            info.isDirectory = file.isDirectory();
                            info.lastModifyDate = file.lastModified();
                            info.filePath = file.getPath();

                            // Folders get the number of existing, visible direct children and type
                            // 11 instead of an extension lookup; an unreadable folder counts 0.
                            if (info.isDirectory) {
                                int totalCount = 0;
                                File[] array = file.listFiles();
                                if (array == null) {
                                    array = new File[0];
                                }
                                for (File child : array) {
                                    if (!child.exists() || child.isHidden()) {
                                        continue;
                                    }
                                    totalCount++;
                                }
                                info.childFileCount = totalCount;
                                info.fileType = 11;// 文件夹
                            } else {
                                info.fileType = FileManagerUtil.getFileType(file.getName());
                            }

                            allList.add(info);
                            if (isLoadData && index == 50) {
                                if(isFirstSplit){
                                    UcsLogger.logDebug("FileManagerUtil","is FirstSplit reqId:"+isFirstSplit);
                                }
                                // A copy is posted because allList is cleared and refilled right
                                // after; only the final batch is sorted.
                                SearchFileEvent event = new SearchFileEvent(reqId, allFiles, new ArrayList<>(allList));
                                event.isFirstSplit=isFirstSplit;
                                EventBus.getDefault().post(event);
                                isFirstSplit=false;
                                // count is the raw cursor count, so rows dropped by the filters
                                // still lower it, and splitting can stop while more kept files
                                // remain.
                                count -= 50;
                                if (count > 50) {//继续延迟执行
                                } else {
                                    isLoadData = false;
                                }
                                allList.clear();
                                index = 0;
                            }
                            index++;
                        }
                        Collections.sort(allList);
                        UcsLogger.logDebug("FileManagerUtil","last post data reqId:"+isFirstSplit);
                        SearchFileEvent event = new SearchFileEvent(reqId, allFiles, allList);
                        event.isFirstSplit=isFirstSplit;
                        EventBus.getDefault().post(event);
                    } else {
                        // A null cursor returns without an event; the finally block still runs.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UcsLogger.logInfo("FileManagerUtil",  "searchFile Exception e:" + e.getMessage() );
                    // On failure one event with null files and isFirstSplit true is posted, so the
                    // receiver gets an answer for reqId.
                    SearchFileEvent event = new SearchFileEvent(reqId, allFiles, null);
                    event.isFirstSplit=true;
                    EventBus.getDefault().post(event);
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                UcsLogger.logInfo("FileManagerUtil", "searchFile end use time: " + (System.currentTimeMillis() - start) + " reqId:" + reqId);
            } else {
                long start = System.currentTimeMillis();
                Cursor cursor = null;
                try {
                    ContentResolver contentResolver = MainService.appContext.getContentResolver();
                    // An empty keyword reuses the 18-pattern document query; otherwise the 20
                    // placeholders below take FileTypes.searchPatterns(keyword), with 19 extension
                    // patterns and the %keyword% pattern last.
                    if(TextUtils.isEmpty(keyword)){
                        cursor = contentResolver
                                .query(MediaStore.Files.getContentUri("external"),
                                        FileTypes.mediaColumns
                                        ,FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ?"
                                        ,FileTypes.documentLikePatterns
                                        ,MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                    }else{
                        // SQL AND binds tighter than OR, so the keyword pattern is joined only to
                        // the last extension term; the name check further down applies the keyword
                        // to every kept row.
                        cursor = contentResolver
                                .query(MediaStore.Files.getContentUri("external"),
                                        FileTypes.mediaColumns
                                        ,FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or "
                                                + FileColumns.DATA + " like ? or " + FileColumns.DATA + " like ? and "+FileColumns.DATA
                                                + " like ?"
                                        ,FileTypes.searchPatterns(keyword)
                                        ,MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                    }

                    if (cursor != null) {
                        UcsLogger.logInfo("FileManagerUtil", "searchFile size : " + cursor.getCount());
                        int count = cursor.getCount();
                        boolean isLoadData = false;//是否需要延迟加载
                        if (count > 50) {
                            isLoadData = true;
                        }
                        List<FileInfoBean> allList = new ArrayList<FileInfoBean>();

                        int index = 0;
                        // Makes sure moveToNext below starts at the first row.
                        if(cursor.getPosition()!=-1){
                            cursor.moveToPosition(-1);
                        }
                        boolean isFirstSplit=true;
                        while (cursor.moveToNext()) {

                            // Unlike the allFiles branch, a cancelled task here returns without
                            // clearing searchTask.
                            if(cancelled){

                                return;
                            }

                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            File file = new File(path);
                            if (!file.exists() || file.isHidden()) {
                                continue;
                            }
                            //处理部分文件名后带 . 的文件
                            if (file.isDirectory()) {
                                continue;
                            }
                            String name = file.getName();
                            // With an empty keyword every existing, visible document file is kept.
                            if(!TextUtils.isEmpty(keyword)&&!name.toUpperCase().contains(keyword.toUpperCase())){
                                continue;
                            }
                            FileInfoBean info = new FileInfoBean();
                            info.fileName = name;
                            info.parentPath = file.getParent();
                            info.fileSize = file.length();
                            info.isDirectory = file.isDirectory();
                            info.lastModifyDate = file.lastModified();
                            info.filePath = file.getPath();
                            info.fileType = FileManagerUtil.getFileType(info.fileName);
                            allList.add(info);
                            if (isLoadData && index == 50) {
                                SearchFileEvent event = new SearchFileEvent(reqId, allFiles, new ArrayList<>(allList));
                                event.isFirstSplit=isFirstSplit;
                                EventBus.getDefault().post(event);
                                isFirstSplit=false;
                                count -= 50;
                                if (count > 50) {//继续延迟执行
                                } else {
                                    isLoadData = false;
                                }
                                allList.clear();
                                index = 0;
                            }
                            index++;
                        }

                        // Batches from this branch are never sorted, so they keep the newest-first
                        // order of the query.
                        SearchFileEvent event = new SearchFileEvent(reqId, allFiles, allList);
                        event.isFirstSplit=isFirstSplit;
                        EventBus.getDefault().post(event);
                    } else {
                        UcsLogger.logInfo("FileManagerUtil", "searchFile cursor is null");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failure answer as in the allFiles branch: null files, with isFirstSplit
                    // true.
                    SearchFileEvent event = new SearchFileEvent(reqId, allFiles, null);
                    event.isFirstSplit=true;
                    EventBus.getDefault().post(event);
                }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            UcsLogger.logInfo("FileManagerUtil", "searchFile end use time: " + (System.currentTimeMillis() - start));
        }
        }
    }

    /**
     * search files or folders by keyword
     * @param keyword search with this key word
     * @param allFiles whether search in all files
     * @param reqId request id to match response
     */
    public static void searchFiles(final String keyword, final boolean allFiles, String reqId){
        UcsLogger.logInfo("FileManagerUtil","searchFile keywork : "+keyword+" allFile:"+allFiles+" reqId:"+reqId);
        SearchRunnable runnable=new SearchRunnable(keyword, allFiles, reqId);
        // The previous task is only flagged, so it can run alongside the new one until its next
        // row check; reqId is what lets the receiver tell their events apart.
        if(searchTask!=null){
            UcsLogger.logDebug("FileManagerUtil","runnable cancel");
            searchTask.cancel(true);
        }
        // Registered before it is submitted, so the next call can always flag this one.
        searchTask=runnable;
        ExecutorUtil.executeCached(runnable);
    }

    /**
     * show files of specific directory
     * @param dirName specific directory
     * @return null without storage permission
     */
    public static List<FileInfoBean> listDirectory(String dirName){
        UcsLogger.logInfo("FileManagerUtil","listFileOfDirectory directorName="+dirName);
        // Both read and write access are required; null here is distinct from the empty list
        // returned for a path that cannot be listed.
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(!EasyPermissions.hasPermissions(MainService.appContext, perms)){
            return null;
        }
        List<FileInfoBean> listFile=new ArrayList<FileInfoBean>();
        List<FileInfoBean> listFolder=new ArrayList<FileInfoBean>();

        // java.io.File drops trailing separators, so the added slash does not change which
        // directory is opened.
        dirName+="/";
        File dir=new File(dirName);
        // A path that is not a directory yields an empty list.
        if(dir.isDirectory()){
            File[] files=dir.listFiles();
            // listFiles returns null on an I/O error or when access is refused; that case is
            // treated as an empty folder.
            if(files==null){
                files=new File[0];
            }
            FileInfoBean info;
            for(File file:files){
                if(file.isHidden()){ continue; }
                info=new FileInfoBean();
                info.fileName=file.getName();
                info.parentPath=file.getParent();
                info.fileSize=file.length();
                info.isDirectory=file.isDirectory();
                info.lastModifyDate=file.lastModified();
                info.filePath=file.getPath();

                if(info.isDirectory){
                    // Counts only one level deep, skipping missing and hidden children.
                    int count=0;
                    File[] array=file.listFiles();
                    if(array==null){
                        array=new File[0];
                    }
                    for(File child:array){
                        if(!child.exists()||child.isHidden()){
                            continue;
                        }
                        count++;
                    }
                    info.childFileCount=count;
                    info.fileType=11;// 文件夹
                    listFolder.add(info);
                }else{
                    info.fileType=FileManagerUtil.getFileType(info.fileName);
                    listFile.add(info);
                }
            }
        }

        // Folders come first, each group sorted by FileInfoBean's own ordering. Example: folder b,
        // file a.txt and hidden file .profile give [b, a.txt].
        Collections.sort(listFolder);
        Collections.sort(listFile);
        listFolder.addAll(listFile);
        return listFolder;
    }

    /**
     * 获取上一层目录列表
     * @param dirName：目录名字
     */
    public static List<FileInfoBean> backToUp(String dirName){
        UcsLogger.logInfo("FileManagerUtil","backToUp directorName="+dirName);
        // The caller supplies the parent path; this only adds a log line before listing it.
        return listDirectory(dirName);
    }

    /**
     * 根据文件扩展名（即.xxx）获取文件的类型
     * @param fileName
     * @return 未知类型返回0
     */
    public static int getFileType(String fileName) {
        if(TextUtils.isEmpty(fileName)){
            return 0;
        }
        // The extension runs from the last dot to the end, dot included, and is lowercased to
        // match the keys in FileTypes.extensionTypes. Examples: "Report.PDF" gives ".pdf", so 8;
        // "a.tar.gz" gives ".gz", so 0; "README" has no dot, so 0; "notes." gives ".", which is
        // not a key, so 0.
        int endIndex1 = fileName.lastIndexOf(".");
        if (endIndex1 < 0) {
            return 0;
        }
        String ext = fileName.substring(endIndex1).toLowerCase(Locale.getDefault());
        if (ext == "") {
            return 0;
        }

        // The containsKey test keeps an absent extension from unboxing a null Integer.
        return FileTypes.extensionTypes.containsKey(ext) ?
                FileTypes.extensionTypes.get(ext) : 0;
    }

    /**
     * 缓存全部文档～
     */
    public static void  cacheAllDocuments(List<FileInfoBean> list){
        // The key is per user, so switching accounts uses a different entry; put stores the
        // reference it is given.
        String key="FILTER_ALL_DOCUMENTS_"+LoginUtil.getUserNo();
        filterCache.put(key,list);
    }
    /**
     * 获取缓存的所有文档～
     */
    public static List<FileInfoBean> getCachedAllDocuments(){
        String key="FILTER_ALL_DOCUMENTS_"+LoginUtil.getUserNo();
        // Returns the stored list itself, so queryAllDocuments's addAll extends the cached entry
        // in place; null means nothing has been cached for this user yet.
        if(filterCache.containsKey(key)){
            return filterCache.get(key);
        }else{
            return null;
        }
    }

}
