package com.talletia.jos.tech.android.modelavatar;

import android.graphics.Bitmap;

import com.talletia.jos.tech.android.ChatApplication;
import com.talletia.jos.tech.android.sdk.platformtools.AbstractSyncTask;
import com.talletia.jos.tech.android.sdk.platformtools.PlatformUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds avatars: memory cache first, then the small bitmap on disk, then the network. The set
 * holds the users being fetched, so a user is fetched once at a time.
 */
public final class AvatarService {

    private final Set<String> set = Collections.synchronizedSet(new HashSet<String>());

    static Set<String> getSet(AvatarService service) {
        return service.set;
    }

    static ExtAvatarStorage getExtAvatarStorage() {
        return SubCoreAvatar.getAvatarStorage();
    }

    /**
     * Runs a task on the chat core's worker thread.
     */
    static void getAvatar(AvatarService service, AbstractSyncTask task) {
        ChatApplication.getChatCore().getMMHandlerThread().postSyncTask(task);
    }

    /**
     * Not on disk: fetches the avatar from the url the chat core gives for the user.
     */
    static void push(AvatarService service, String username) {
        String url = ChatApplication.getChatCore().getAvatarUrlByUserId(username);
        if (PlatformUtil.isNullOrEmpty(url)) {
            service.set.remove(username);
            return;
        }
        getAvatar(service, new HttpGetAvatar(service, new ImgFlag(username, url)));
    }

    /**
     * @param upload    true to skip the cache and disk and fetch the avatar from the network again
     * @param styleType avatars have one style here; passed on by callers only
     * @return the cached avatar, or null while it is being fetched (watchers are told when it
     * arrives)
     */
    public Bitmap findAvatar(String username, boolean upload, int styleType) {
        if (PlatformUtil.isNullOrEmpty(username)) {
            return null;
        }
        ExtAvatarStorage storage = getExtAvatarStorage();
        if (!upload) {
            Bitmap bitmap = storage.getFromCache(username);
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (set.add(username)) {
            if (upload) {
                push(this, username);
            } else {
                getAvatar(this, new SmallAvatarSyncTask(this, username));
            }
        }
        return null;
    }
}
