package com.talletia.softda.core;

import com.talletia.softda.emotion.EmotionCache;
import com.talletia.softda.sdk.emotion.bean.EmotionPackage;

import java.util.ArrayList;

/**
 * Sets up the message core's local data once the init tasks are queued: the emoticons kept in
 * the app's files (MOAEmoticon.json, copied there at start), so chats show them before the
 * server's emoticon list arrives.
 */
public final class CoreModuleInitializer {

    private CoreModuleInitializer() {
    }

    public static void init() {
        if (EmotionCache.packageIds.isEmpty()) {
            // Empty lists make the cache read the emoticon file (in the background).
            EmotionCache.setEmotionPackages(new ArrayList<String>(), new ArrayList<EmotionPackage>());
        }
    }
}
