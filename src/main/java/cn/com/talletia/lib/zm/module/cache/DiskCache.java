/*
 * Stores string and JSON values as files in one directory, one file per key, with optional expiry
 * and limits on total bytes and file count. Instances are shared per directory, and optionally per
 * process, through a static map. Each instance owns a LimitedFileStore that maps keys to file
 * names, tracks size and count, and evicts the file with the oldest timestamp when a limit would
 * be exceeded. Expiring values carry a text header that ExpiryHelper writes on put and checks and
 * strips on read, and expired entries are deleted when read.
 */
package cn.com.talletia.lib.zm.module.cache;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.lib.log.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 缓存工具
 * 做了按总缓存大小和文件数量限制的增强处理，避免缓存大小不可控
 * 可按进程id区分缓存实例
 * 默认缓存大小为50M，缓存文件数不限
 */
public class DiskCache {
    /**
     * Keyed by absolute directory path, plus a process suffix when requested. A later open on the
     * same key returns the existing instance and ignores the new limits.
     */
    private static Map<String, DiskCache> instances = new HashMap<>();
    /**
     * Default limits are 50 * 1024 * 1024 = 52,428,800 bytes and Integer.MAX_VALUE files, which
     * leaves only the size limit in effect.
     */
    public static DiskCache open(File cacheDir){
        return open(cacheDir, 50 * 1024 * 1024, Integer.MAX_VALUE);
    }
    public static DiskCache open(File cacheDir, long maxMemorySize, int maxCount){
        return openForProcess(false, cacheDir, maxMemorySize, maxCount);
    }

    public static DiskCache openForProcess(boolean useProcessName, File cacheDir, long maxMemorySize, int maxCount){
        String key = cacheDir.getAbsolutePath();
        // Appending "_" plus the pid, e.g. path + "_1234", gives each process its own instance and
        // counters for the same directory.
        if(useProcessName){
            key += processSuffix();
        }
        DiskCache instance = instances.get(key);
        if(instance == null){
            instance = new DiskCache(cacheDir, maxMemorySize, maxCount);
            instances.put(key, instance);
        }
        return instance;
    }

    /**
     * 计算进程后缀
     */
    private static String processSuffix(){
            return "_" + android.os.Process.myPid();
    }

    private LimitedFileStore store;

    /**
     * Creates the directory if needed and throws a RuntimeException if it neither exists nor can
     * be made.
     */
    private DiskCache(File cacheDir,long maxSize, int maxCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + cacheDir.getAbsolutePath());
        }
        store = new LimitedFileStore(cacheDir, maxSize, maxCount);
    }

    /**
     * 保存 String数据 到 缓存中
     *
     * @param key
     *            保存的key
     * @param value
     *            保存的String数据
     */
    public void put(String key, String value) {
        File file = store.fileFor(key);

        FileWriter writer = null;
        BufferedWriter bw = null;
        try {
            // The value goes to a sibling ".tmp" file first and is renamed over the target only
            // after a full flush, so a failed write never reaches the rename.
            File tempFile = new File(file.getAbsoluteFile() + ".tmp");
            writer = new FileWriter(tempFile);
            bw = new BufferedWriter(writer, 1024);
            bw.write(value);
            bw.flush();
            // Subtracting the old file's size and count before it is replaced keeps recordFile,
            // run in finally, from counting the key twice.
            store.releaseFile(file);
            tempFile.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
            closeQuietly(bw);
            // Whatever file sits at the key's path afterwards is recorded, which may also run
            // eviction; a missing file is only logged.
            if(file.exists()){
                store.recordFile(file);
            } else {
                Logger2.error("ACache", "数据缓存写入文件失败!");
            }
        }
    }

    /**
     * 静默关闭IO，忽略非运行时异常
     * @param closeable
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存 String数据 到 缓存中
     *
     * @param key
     *            保存的key
     * @param value
     *            保存的String数据
     * @param saveTime
     *            保存的时间，单位：秒
     */
    public void putWithExpiry(String key, String value, int saveTime) {
        // The header records the current time, so saveTime counts from this call; for example, 60
        // keeps the value for one minute.
        put(key, ExpiryHelper.withTimestamp(saveTime, value));
    }

    /**
     * The header is a 13-digit zero-padded millisecond timestamp, then '-', then the lifetime in
     * seconds, then one space. For example, value "abc" saved at 123 ms with saveTime 60 is stored
     * as "0000000000123-60 abc".
     */
    private static class ExpiryHelper {
        /**
         * 判断缓存的String数据是否到期
         *
         * @param str
         * @return true：到期了 false：还没有到期
         */
        private static boolean isExpired(String str) {
            return isExpiredBytes(str.getBytes());
        }

        /**
         * Values without a valid header, or with non-numeric header parts, count as not expired.
         */
        private static boolean isExpiredBytes(byte[] bytes) {
            String[] split = splitHeader(bytes);
            if (split != null && split.length == 2) {
                String strSaveTime = split[0];
                // Leading zeros are stripped before parsing. An all-zero timestamp becomes an
                // empty string, fails to parse, and so reads as not expired.
                while (strSaveTime.startsWith("0")) {
                    strSaveTime = strSaveTime.substring(1);
                }
                Long saveTime;
                Long deleteAfter;
                try {
                    saveTime = Long.valueOf(strSaveTime);
                    deleteAfter = Long.valueOf(split[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
                // The lifetime is in seconds and the timestamp in milliseconds. For the example,
                // the value expires once the clock passes 123 + 60 * 1000 = 60123.
                if (System.currentTimeMillis() > saveTime + deleteAfter * 1000) {
                    return true;
                }
            }
            return false;
        }

        private final static String timestampPrefix(int saveTime){
            String time = String.valueOf(System.currentTimeMillis());
            // Padding to 13 digits keeps the '-' at index 13, where headerLength looks for it.
            while (time.length() < 13){
                time = "0" + time;
            }
            return time + "-" + saveTime + " ";
        }

        private static String withTimestamp(int saveTime, String value) {
            return timestampPrefix(saveTime) + value;
        }

        /**
         * 返回数据时移除头部"0123456789012-保存秒数 "（13位时间戳+1个-+保存秒数+1个空格）
         *
         * @param str
         */
        private static String stripHeader(String str) {
            if (str != null) {
                byte[] bytes = str.getBytes();
                int headerLength = headerLength(bytes);
                if (headerLength > 0) {
                    // headerLength returns the index of the first space, so skipping one more
                    // character drops the space too. For the example the index is 16, and
                    // substring(17) gives "abc".
                    str = str.substring(headerLength + 1);
                }
            }
            return str;
        }

        private static int headerLength(byte[] bytes) {
            // A header needs at least 16 bytes (13 digits, '-', one lifetime digit and a space),
            // hence length > 15 and a space past index 14.
            if (bytes != null && bytes.length > 15) {
                if (bytes[13] == '-') {
                    int firstSpaceIndex = indexOfByte(bytes, ' ');
                    if (firstSpaceIndex > 14) {
                        return firstSpaceIndex;
                    }
                }
            }
            return -1;
        }

        /**
         * 拆分头部：保存时的时间戳和保存的秒数
         *
         * @param bytes
         */
        private static String[] splitHeader(byte[] bytes) {
            int firstSpaceIndex = headerLength(bytes);
            if (firstSpaceIndex > 0) {
                // [0, 13) = 时间戳
                String sevenBitsHour = new String(copyRange(bytes, 0, 13));
                // [14, firstSpaceIndex) = 保存的秒数
                String body = new String(copyRange(bytes, 14,
                        firstSpaceIndex));
                return new String[] { sevenBitsHour, body };
            } else {
                return null;
            }
        }

        private static int indexOfByte(byte[] bytes, char target) {
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == target) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Throws when from > to; if src ends before to, the missing tail of the result stays zero.
         */
        private static byte[] copyRange(byte[] src, int from, int to) {
            int size = to - from;
            if (size < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] destination = new byte[size];
            System.arraycopy(src, from, destination, 0,
                    Math.min(src.length - from, size));
            return destination;
        }

    }

    /**
     * 读取保存的String数据
     *
     * @param key
     *            保存的key
     * @return String 保存的String数据
     */
    public String getString(String key) {
        // Touching the file first refreshes its timestamp in the store, so a read counts as use
        // and delays the file's eviction.
        File file = store.touchFile(key);
        if (!file.exists())
            return null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
            String str = sb.toString();
            // An expired value is removed from disk and from the counters, and is reported as
            // null, the same as a missing key.
            if (!ExpiryHelper.isExpired(str)) {
                return ExpiryHelper.stripHeader(str);
            } else {
                remove(key);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return null;
    }

    /**
     * 保存 JSONObject数据 到 缓存中
     *
     * @param key
     *            保存的key
     * @param jsonObject
     *            保存的JSON数据
     * @param saveTime
     *            保存的时间，单位：秒
     */
    public void putJsonWithExpiry(String key, JSONObject jsonObject, int saveTime) {
        putWithExpiry(key, jsonObject.toString(), saveTime);
    }

    /**
     * 读取保存的JSONObject数据
     *
     * @param key
     *            保存的key
     * @return JSONObject
     */
    public JSONObject getJson(String key) {
        // Returns null when the key is missing or expired, or when it holds text that doesn't
        // parse as a JSON object.
        String JSONString = getString(key);
        JSONObject obj = null;
        try {
            if (JSONString != null)
                obj = new JSONObject(JSONString);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return obj;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param key
     */
    public boolean remove(String key) {
        // Returns false if the file could not be deleted, including when it didn't exist.
        return store.removeKey(key);
    }

    public class HashKeyGenerator implements KeyGenerator {

        @Override
        public String toKey(String key) {
            // File names are "f_" plus the key's String.hashCode, so key "a" gives "f_97" on every
            // run.
            return "f_" + String.valueOf(key.hashCode());
        }

    }

    /**
     * currentSize and fileCount are rebuilt from the directory on creation and then kept up by
     * recordFile, releaseFile, removeKey and evictOldest. lastModifiedByFile holds the timestamp
     * that each eviction compares.
     */
    public class LimitedFileStore {

        /** 总缓存大小 */
        private final long maxSize;

        /** 缓存库容量（即缓存的文件数量） */
        private final int maxCount;

        /** 实际缓存大小 */
        private final AtomicLong currentSize;

        /** 实际缓存的缓存文件数量 */
        private final AtomicInteger fileCount;

        /** 缓存文件信息列表，key为文件，value为文件最后修改时间戳，用于缓存满时淘汰最久远的文件 */
        private final Map<File, Long> lastModifiedByFile = Collections
                .synchronizedMap(new HashMap<File, Long>());

        private KeyGenerator keyGenerator = new HashKeyGenerator();
        protected File directory;
        private LimitedFileStore(File directory, long maxSizeOfDir, int maxCountOfDir){
            this.directory = directory;

            this.maxSize = maxSizeOfDir;
            this.maxCount = maxCountOfDir;

            currentSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExistingFiles();
        }

        /** 扫描已经存在的缓存文件 ******/
        private void scanExistingFiles(){
            // The scan runs on a pool thread so opening the cache doesn't block. While it sets the
            // counters it holds the store's monitor, the same lock the synchronized methods take.
            ThreadPools.executeOnPool(new Runnable() {
                @Override
                public void run() {
                    synchronized (LimitedFileStore.this) {
                        File[] files = directory.listFiles();
                        int totalSize = 0;
                        int totalCount = 0;
                        if (files != null) {
                            for (File file : files) {
                                totalSize += fileSize(file);
                                totalCount++;
                                lastModifiedByFile.put(file, file.lastModified());
                            }
                            currentSize.set(totalSize);
                            fileCount.set(totalCount);
                        }
                    }
                }
            });
        }

        /** 记录缓存的文件信息，当缓存大小或缓存文件数超标时做淘汰处理 ***/
        private synchronized void recordFile(File file){
            // First frees slots: each pass evicts the oldest file and drops the count by one until
            // one more file fits under maxCount.
            int count = fileCount.get();
            while (count + 1 > maxCount) {
                long removeSize = evictOldest();
                count = fileCount.addAndGet(-1);
                currentSize.addAndGet(-removeSize);
            }
            fileCount.addAndGet(1);

            // Then frees bytes: the oldest files are evicted until the new size fits under maxSize
            // or nothing is left to evict. For example, with maxSize 100, current size 90 and a
            // new file of 30, it evicts until current size is 70 or less.
            long fileSize = fileSize(file);
            long sizeValue = currentSize.get();
            while (sizeValue + fileSize > maxSize && !lastModifiedByFile.isEmpty()){
                long removeSizeValue = evictOldest();
                sizeValue = currentSize.addAndGet(-removeSizeValue);
            }
            currentSize.addAndGet(fileSize);

            // The new file is stamped with the current time, which makes it the last candidate for
            // eviction.
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            this.lastModifiedByFile.put(file, now);
        }

        /** 取得key对应的缓存文件并刷新其最后访问时间 */
        private File touchFile(String key){
            File file = fileFor(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            this.lastModifiedByFile.put(file, now);
            return file;
        }

        private File fileFor(String key) {
            return new File(directory, keyGenerator.toKey(key));
        }

        private synchronized boolean removeKey(String key){
            File file = touchFile(key);
            // The entry leaves the map even if deletion then fails. The size is read before
            // delete, since length() returns 0 once the file is gone.
            lastModifiedByFile.remove(file);
            long size = fileSize(file);
            if (file.delete()) {
                currentSize.addAndGet(-size);
                fileCount.addAndGet(-1);
                return true;
            }
            return false;
        }

        /**
         * Only an existing file is released, so a first put for a key changes nothing here.
         */
        private synchronized void releaseFile(File file) {
            if (file.exists()) {
                currentSize.addAndGet(-fileSize(file));
                fileCount.addAndGet(-1);
            }
        }

        private long evictOldest() {
            if (lastModifiedByFile.isEmpty()) {
                return 0L;
            }

            Set<Map.Entry<File,Long>> entries = lastModifiedByFile.entrySet();

            if(entries == null || entries.isEmpty()){
                return  0L;
            }
            // The scan below holds the map's own lock, which iteration over a
            // Collections.synchronizedMap view requires, and picks the entry with the smallest
            // timestamp.
            File toEvict = null;
            Long lowestValue = null;
            /** 遍历最后访问时间戳找出最久远的文件，遍历过程加锁，避免高并发淘汰时出现误操作 */
            synchronized (lastModifiedByFile) {
                for (Map.Entry<File, Long> entry : entries) {
                    if(toEvict == null){
                        toEvict = entry.getKey();
                        lowestValue = entry.getValue();
                    } else {
                        Long value = entry.getValue();
                        if (value < lowestValue) {
                            toEvict = entry.getKey();
                            lowestValue = value;
                        }
                    }
                }
            }
            if(toEvict == null){
                return 0L;
            }
            long memorySize = fileSize(toEvict);
            // The entry is dropped if the file was deleted or was already gone; if deletion
            // failed, it stays tracked and may be chosen again.
            if (toEvict.delete() || !toEvict.exists()) {
                lastModifiedByFile.remove(toEvict);
            }
            return memorySize;
        }

        private long fileSize(File file) {
            return file.length();
        }

    }

    public interface KeyGenerator {

        /**
        * 将特殊字符串key转化为作缓存文件名的合法字符串.
        *
        * @param key
        */
        public String toKey(String key);

    }
}
