/*
 * Holds lazily created single instances of the avatar service and the avatar storage, reached
 * through static accessors.
 */
package com.talletia.jos.tech.android.modelavatar;

import android.os.Environment;

import com.talletia.jos.tech.android.ChatApplication;

import java.io.File;

/**
 * Description ： avatar storage
 */
public class SubCoreAvatar {
	
	static SubCoreAvatar instance = null;
	private AvatarService avatarService = null;
	private ExtAvatarStorage avatarStorage = null;
	
	/**
	 * Returns the avatar storage, creating its directory if it does not exist.
	 */
	public static ExtAvatarStorage getAvatarStorage() {
		String path = ChatApplication.getChatCore().getAvatarDir();
		// A missing or blank configured directory falls back to an _avatar folder under external
		// storage.
		if (null == path || path.trim().length() == 0) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "_avatar/";
		}
		
		// Adds a trailing slash, so "/sdcard/x" becomes "/sdcard/x/".
		if (!path.endsWith("/")) {
			path += "/";
		}
		
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		// The path is computed and created on every call, but the storage is built only once, so a
		// later path change doesn't reach it.
		if (null == getSubCoreAvatar().avatarStorage) {
			getSubCoreAvatar().avatarStorage = new ExtAvatarStorage(path);
		}
		return getSubCoreAvatar().avatarStorage;
	}
	
	public static SubCoreAvatar getSubCoreAvatar() {
		if (null == instance) {
			instance = new SubCoreAvatar();
		}
		return instance;
	}
	
	public static AvatarService getAvatarService() {
	    if (null == getSubCoreAvatar().avatarService) {
            getSubCoreAvatar().avatarService = new AvatarService();
        }
        return getSubCoreAvatar().avatarService;
    }
}
