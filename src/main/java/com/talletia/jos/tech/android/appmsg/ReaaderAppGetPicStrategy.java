package com.talletia.jos.tech.android.appmsg;

import com.talletia.jos.tech.android.ChatApplication;
import com.talletia.jos.tech.android.IChatCore;
import com.talletia.jos.tech.android.cache.CacheUtil;

/**
 * Where a picture of a reader app message comes from (its url) and where it is stored: the
 * account's image directory, file name from the app type, the MD5 of the url and the size suffix
 * (e.g. "@S"), so sizes of one picture do not overwrite each other.
 */
public final class ReaaderAppGetPicStrategy {

    private final String url;
    private final int appType;
    private final String suffix;
    private final boolean forceDownload;

    /**
     * @param forceDownload true to fetch the picture again even if it is stored
     */
    public ReaaderAppGetPicStrategy(String url, int appType, String suffix, boolean forceDownload) {
        this.url = url;
        this.appType = appType;
        this.suffix = suffix;
        this.forceDownload = forceDownload;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    /**
     * @return null while the account has no usable image directory
     */
    public String getStoragePath() {
        IChatCore core = ChatApplication.getChatCore();
        if (core == null || !core.isAccountStoragePathOK()) {
            return null;
        }
        Object dir = core.getAccountImageDir();
        if (dir == null || url == null) {
            return null;
        }
        String path = dir.toString();
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path + "reader_" + appType + "_" + CacheUtil.getMd5Hex(url.getBytes()) + (suffix == null ? "" : suffix);
    }
}
