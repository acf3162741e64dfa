/*
 * Keeps small avatars as raw ARGB pixel dumps in a ".bm" file beside a given path. saveSmallBitmap
 * copies a Bitmap's pixels into a direct ByteBuffer and writes them through a FileChannel.
 * getSmallBitmap reads the whole file back into a direct buffer and copies it into a new 96x96
 * ARGB_8888 Bitmap. No width, height or format is stored, so reading depends on that layout. A
 * failed read deletes both the base file and the .bm file.
 */
package com.talletia.jos.tech.android.modelavatar;

import android.graphics.Bitmap;

import com.talletia.jos.tech.android.cache.CacheFileUtil;
import com.talletia.jos.tech.android.logger.Logger;
import com.talletia.jos.tech.android.sdk.platformtools.PlatformUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class AvatarStorage {

    /**
     * Byte limit checked by saveSmallBitmap against rowBytes times height; the reader accepts
     * files up to twice this.
     */
    private static final int SMALL_BITMAP_SIZE = 368640000;

    public static Bitmap getSmallBitmap(String path) {
        String bitmapPath = path + ".bm";
        File file = new File(bitmapPath);

        if (!file.exists()) {
            Logger.info("ConferenceChat.AvatarStorage", "small bm not exsit");
            return null;
        }

        // Cast to int because allocateDirect takes an int capacity.
        int length = (int) file.length();
        Logger.debug2("ConferenceChat.AvatarStorage", "get bm size:%d path:%s", new Object[]{Integer.valueOf(length), bitmapPath});
        if (length <= 0 || length > 737280000) {
            Logger.debug2("ConferenceChat.AvatarStorage", "get small bm invalid size:%d", new Object[]{Integer.valueOf(length)});
            return null;
        }

        Bitmap bitmap;
        try {
            // Direct buffer sized to the whole file; a new direct buffer starts at position 0 with
            // its bytes zeroed.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(length);
            FileInputStream fileInputStream = new FileInputStream(bitmapPath);
            try {
                ((Buffer) byteBuffer).position(0);
                FileChannel channel = fileInputStream.getChannel();
                channel.read(byteBuffer);
                channel.close();
            } finally {
                fileInputStream.close();
            }
            ((Buffer) byteBuffer).position(0);
            // The buffer is rewound first, so copyPixelsFromBuffer starts at byte 0. It needs at
            // least 96 x 96 x 4 = 36864 bytes, or it throws into the catch below.
            bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(byteBuffer);
        } catch (Exception exception) {
            // Any read or decode failure removes the base file and its .bm file, so the same bad
            // dump is not read again.
            deleteBitmapFiles(path);
            Logger.warn("ConferenceChat.AvatarStorage", "decode as ARGB_8888 failed" + exception.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    private static boolean deleteBitmapFiles(String path) {
        String bitmapPath = path + ".bm";
        CacheFileUtil.deleteFile(path);
        CacheFileUtil.deleteFile(bitmapPath);
        return true;
    }

    /**
     * Package-level entry to the private deleter; returns true whatever CacheFileUtil.deleteFile
     * does.
     */
    static boolean delBitmapFile(String path) {
        return deleteBitmapFiles(path);
    }

    static boolean saveSmallBitmap(String path, Bitmap bitmap) {
        // Needs a bitmap passing ExtAvatarStorage.isExist and a non-empty path. The size is
        // rowBytes times height, e.g. 384 x 96 = 36864 for a 96x96 ARGB_8888 avatar.
        if (ExtAvatarStorage.isExist(bitmap) && !PlatformUtil.isNullOrEmpty(path)) {
            String bitmapPath = path + ".bm";
            int rowBytes = bitmap.getRowBytes() * bitmap.getHeight();
            Logger.debug2("ConferenceChat.AvatarStorage", "set bm size:%d path:%s", new Object[]{Integer.valueOf(rowBytes), bitmapPath});
            if (rowBytes > SMALL_BITMAP_SIZE) {
                Logger.debug2("ConferenceChat.AvatarStorage", "set small bm invalid size:%d", new Object[]{Integer.valueOf(rowBytes)});
                return false;
            }

            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(rowBytes);
            ((Buffer) byteBuffer).position(0);
            // copyPixelsToBuffer advances the position, so it is reset to 0 before channel.write.
            bitmap.copyPixelsToBuffer(byteBuffer);
            FileOutputStream fileOutputStream = null;
            FileChannel channel = null;

            try {
                try {
                    fileOutputStream = new FileOutputStream(bitmapPath);
                    channel = fileOutputStream.getChannel();
                    ((Buffer) byteBuffer).position(0);
                    channel.write(byteBuffer);
                    // The finally closes the channel and stream after this return; a failed close
                    // is only printed and the result stays true.
                    return true;
                } finally {
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException iOException) {
                            iOException.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException iOException2) {
                            iOException2.printStackTrace();
                        }
                    }
                }
            } catch (Exception exception) {
                // Open or write failures, such as a missing directory, return false and delete
                // nothing.
                exception.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
