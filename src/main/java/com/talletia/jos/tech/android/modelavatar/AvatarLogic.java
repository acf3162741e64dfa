/*
 * Static entry point that hands avatar lookup by user name to SubCoreAvatar's avatar service.
 */
package com.talletia.jos.tech.android.modelavatar;

import android.graphics.Bitmap;

public final class AvatarLogic {

    public static Bitmap getAvatarByUserName(String username, boolean upload, int styleType) {
        return SubCoreAvatar.getAvatarService().findAvatar(username, upload, styleType);
    }
}
