package com.talletia.softda.edit_image.imaging.core.cache;

import com.talletia.softda.edit_image.imaging.core.edit.EditParams;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The edits of the pictures about to be sent, by the edited picture's path.
 */
public final class ImageCache {

    private static final ConcurrentHashMap<String, EditParams> EDITS = new ConcurrentHashMap<>();

    private ImageCache() {
    }

    public static void put(String path, EditParams params) {
        if (path != null && params != null) {
            EDITS.put(path, params);
        }
    }

    public static EditParams get(String path) {
        return path == null ? null : EDITS.get(path);
    }

    public static void remove(String path) {
        if (path != null) {
            EDITS.remove(path);
        }
    }
}
