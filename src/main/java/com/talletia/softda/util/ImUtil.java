/*
 * Static helpers for the chat layer: they measure local audio and image files to build the
 * duration and size labels shown for messages, and compute send and display timestamps from the
 * per-user session snapshot table. They also build message ids, map file extensions to MIME types,
 * and format durations and byte counts. Log-collection commands are sent through the messaging SDK
 * on a cached executor. A process-wide message cache and a comma-separated list of snap-chat
 * message ids kept in step with it share state. That list is persisted per user in the config
 * store and read lazily into a static field, and every method that touches it holds the class
 * lock.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.talletia.softda.DataCache;
import com.talletia.softda.MainService;
import com.talletia.softda.config.UcsConfigStore;
import com.talletia.softda.db.DatabaseService;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.ChatDetailInfo;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.LogCmdReq;
import com.talletia.softda.sdk.message.bean.LogCmdRsp;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.UpdateMsgInfo;
import com.talletia.softda.sdk.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImUtil {

    /**
     * Non-public variant: for a voice message the label is capped at 60 seconds, as traced in the
     * two-argument overload.
     */
    public static String getAudioDurationString(final String imgUrl) {
        return getAudioDurationString(imgUrl, false);

    }

    /**
     * Opens the file at the normalized path, lets MediaPlayer read its duration and returns a
     * seconds label ending in a double quote. If the file cannot be opened or prepared, the
     * exception is only printed and null is returned, since the label is never assigned.
     */
    public static String getAudioDurationString(final String imgUrl, boolean isPubMsg) {
        UcsLogger.logDebug("ImUtil", "getAudioDurationString filePath[" + imgUrl + "]"
                + "isPubMsg=" + isPubMsg);

        // Empty or null path short-circuits to the label for zero seconds without touching
        // MediaPlayer.
        if (TextUtils.isEmpty(imgUrl)) {
            return "0\"";
        }
        String audioTimeLabel = null;

        FileInputStream inputStream = null;
        // Created before the try so the outer finally can always release it, whether opening the
        // stream or preparing fails.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            inputStream = new FileInputStream(PathUtils.normalizePath(imgUrl));
            try {
                mediaPlayer.setDataSource(inputStream.getFD());
                mediaPlayer.prepare();
                // getDuration is in milliseconds and integer division truncates, so 75900 ms gives
                // 75; Math.floor has no further effect on an already whole value.
                int duration = (int) Math.floor((long) (mediaPlayer.getDuration() / 1000));

                UcsLogger.logDebug("ImUtil", "getAudioDuration duration[" + duration + "]");
                int minute = duration / 60;
                int second = duration % 60;

                // Public-message labels keep minutes and seconds, so 75 s becomes 1'15", and
                // anything under a minute keeps its real seconds, including 0".
                if (isPubMsg) {
                    if (minute == 0) {
                        audioTimeLabel = second + "\"";
                    } else {
                        audioTimeLabel = minute + "" + "'";
                        if (second >= 0) {
                            audioTimeLabel = audioTimeLabel + second + "\"";
                        }
                    }

                } else {
                    // Other messages never show 0: a clip shorter than one second (duration 0) is
                    // shown as 1", and 42 s stays 42".
                    if (minute == 0) {
                        if (second == 0) {
                            audioTimeLabel = "1\"";
                        } else if (second > 0) {
                            audioTimeLabel = second + "\"";
                        }
                    } else {
                        // Any length of a minute or more collapses to a fixed 60" label, so 75 s
                        // also shows 60".
                        audioTimeLabel = "60\"";
                    }
                }
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Still null when an exception occurred before a branch assigned the label.
        return audioTimeLabel;
    }

    /**
     * 获取音频的时长（秒）
     */
    public static String getAudioDurationInt(final String imgUrl) {
        // Returns the length in whole seconds as a string, "0" when it cannot be measured. Only a
        // path ending in enc is measured: it is first decrypted to a separate file, and for any
        // other existing path decryptAudioFile stays null, so "0" comes back.
        UcsLogger.logDebug("ImUtil", "getAudioDurationInt filePath[" + imgUrl + "]");
        if (TextUtils.isEmpty(imgUrl) || !new File(imgUrl).exists()) {
            return "0";
        }
        String result = "0";
        FileInputStream inputStream = null;
        String decryptAudioFile = null;
        if (imgUrl.endsWith("enc")) {
            decryptAudioFile = FileEncryptUtil.decryptFile(imgUrl, false);
        }

        // Requires both a non-empty decrypted path and an existing file before a MediaPlayer is
        // created, so a failed decryption also yields "0".
        if (!TextUtils.isEmpty(decryptAudioFile) && new File(decryptAudioFile).exists()) {
            MediaPlayer mediaPlayer = new MediaPlayer();

            try {
                inputStream = new FileInputStream(decryptAudioFile);
                try {
                    mediaPlayer.setDataSource(inputStream.getFD());
                    mediaPlayer.prepare();

                    // Milliseconds truncated to whole seconds, so 2999 ms gives "2".
                    int duration = (int) Math.floor((long) (mediaPlayer.getDuration() / 1000));
                    result = "" + duration;
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
                try {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Reads only the image bounds and returns "height*width" with orientation applied, or null for
     * a null, empty or missing path or when a dimension is zero.
     */
    public static String getImageSize(String decryptUrl) {
        UcsLogger.logDebug("ImUtil", "getImageContent decryptUrl[" + decryptUrl + "]");
        if (decryptUrl == null) {
            return null;
        }
        if (TextUtils.isEmpty(decryptUrl)) {
            return null;
        }
        if (!new File(decryptUrl).exists()) {
            UcsLogger.logDebug("ImUtil", "getImageContent decryptUrl[" + decryptUrl + "] file not exists,so return.");
            return null;
        }

        // An encrypted file is decrypted first and the bounds are read from the decrypted copy;
        // the existence check above applied to the encrypted path only.
        if (decryptUrl.endsWith("enc")) {
            decryptUrl = FileEncryptUtil.decryptFile(decryptUrl, false);
            UcsLogger.logDebug("ImUtil", "decryptUrl endsWith enc");
        }
        StringBuffer sizeTag = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
            // large images cost little here.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(decryptUrl, opts);
            boolean isNeedRotate = ChatBgImageUtil.isUprightOrientation(decryptUrl);
            // When isUprightOrientation is true the raw bounds are kept, otherwise width and
            // height are swapped. For an 800 wide, 600 high file, upright gives "600*800" and
            // otherwise "800*600".
            final int realHeight = isNeedRotate ? opts.outHeight : opts.outWidth;
            final int realWidth = isNeedRotate ? opts.outWidth : opts.outHeight;
            UcsLogger.logDebug("ImUtil", "getImageContent decryptUrl:" + decryptUrl +
                    " realHeight:" + realHeight + " realWidth:" + realWidth
                    + " isNeedRotate:" + isNeedRotate);
            // A failed decode leaves both bounds at zero, which this check turns into a null
            // result instead of "0*0".
            if (realHeight != 0 && realWidth != 0) {
                sizeTag = new StringBuffer();
                sizeTag.append(String.format("%1$d*%2$d", realHeight, realWidth));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeTag == null ? null : sizeTag.toString();
    }

    /**
     * For fileType 1 or 2 returns the bubble thumbnail size as "width*height" (the reverse order
     * of getImageSize), for fileType 4 the audio label, and null for any other type or a missing
     * file.
     */
    public static String getImageThumbnailSize(int fileType, String decryptUrl) {
        UcsLogger.logDebug("ImUtil", "getImageContent decryptUrl[" + decryptUrl + "]");
        if (TextUtils.isEmpty(decryptUrl)) {
            return null;
        }
        String normalizedPath = PathUtils.normalizePath(decryptUrl);
        if (!new File(normalizedPath).exists()) {
            UcsLogger.logDebug("ImUtil", "getImageContent decryptUrl[" + decryptUrl + "] file not exists,so return.");
            return null;
        }
        if (fileType == 1 || fileType == 2) {
            int realHeight = 0;
            int realWidth = 0;
            StringBuffer sizeTag = null;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(normalizedPath, opts);
                boolean isNeedRotate = ChatBgImageUtil.isUprightOrientation(normalizedPath);
                realHeight = isNeedRotate ? opts.outHeight : opts.outWidth;
                realWidth = isNeedRotate ? opts.outWidth : opts.outHeight;

                if (realHeight != 0 && realWidth != 0) {
                    // Dividing by 0.5 doubles, so these two checks cap the longer side at twice
                    // the shorter one before the thumbnail is scaled.
                    double zoomTime = 0.5;
                    // Example: a 3000 by 1000 image has 3000 >= 2000, so realHeight becomes 2000
                    // and the ratio is held at 2:1.
                    if (realHeight >= realWidth / zoomTime) {
                        realHeight = (int) (realWidth / zoomTime);
                    } else if (realWidth >= realHeight / zoomTime) {
                        realWidth = (int) (realHeight / zoomTime);
                    }
                    int thumbnailWidth = 0;
                    int thumbnailHeight = 0;
                    // The longer side is set to the configured thumbnail width and the shorter one
                    // scaled in proportion. With that width at 400 and the capped 2000 by 1000
                    // above, the result is "200*400".
                    if (realHeight > realWidth) {
                        //过高
                        int chatThumbnailWidth = ImageCacheUtil.getChatThumbnailWidth();
                        if (chatThumbnailWidth != 0 && realHeight != 0 && realWidth != 0) {
                            thumbnailWidth = realWidth * chatThumbnailWidth / realHeight;
                        }
                        thumbnailHeight = chatThumbnailWidth;
                    } else {
                        //过宽
                        thumbnailWidth = ImageCacheUtil.getChatThumbnailWidth();
                        if (thumbnailWidth != 0 && realHeight != 0 && realWidth != 0) {
                            thumbnailHeight = realHeight * thumbnailWidth / realWidth;
                        }
                    }
                    sizeTag = new StringBuffer();
                    sizeTag.append(String.format("%1$d*%2$d", thumbnailWidth, thumbnailHeight));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sizeTag == null ? null : sizeTag.toString();
        } else if (fileType == 4) {
            // Audio delegates to the non-public label, which already returns null on failure.
            return getAudioDurationString(decryptUrl);
        }
        return null;
    }

    /**
     * Takes a "height*width" string as built by getImageSize and reports whether either side is at
     * least twice the other. "400*200" and "200*400" give true, "300*200" gives false.
     */
    public static boolean isExtremeAspectRatio(String size) {
        boolean isTooLongImage = false;
        if ((TextUtils.isEmpty(size))) {
            return isTooLongImage;
        }

        // A string without '*' leaves both sides at zero, and because 0 >= 2 * 0 holds, such input
        // returns true. Non-numeric parts throw NumberFormatException from parseInt, which is not
        // caught here.
        String[] mWidthAndHeight = null;
        int mWidth = 0;
        int mHeight = 0;
        if (!TextUtils.isEmpty(size)) {
            mWidthAndHeight = size.split("\\*");
            if (mWidthAndHeight != null && mWidthAndHeight.length > 1) {
                mHeight = Integer.parseInt(mWidthAndHeight[0]);
                mWidth = Integer.parseInt(mWidthAndHeight[1]);
            }
        }

        if (mHeight >= 2 * mWidth) {
            isTooLongImage = true;
        } else if (mWidth >= 2 * mHeight) {
            isTooLongImage = true;
        }

        return isTooLongImage;
    }

    /**
     * Stores the given content as the display text of one message through the SDK, tagged with a
     * fresh unique request id, and returns the content unchanged. Empty content or an empty id
     * skips the SDK call, and SDK failures are only printed.
     */
    public static String updateImageContent(String messageId, String content) {
        UcsLogger.logDebug("ImUtil", "updateImageContent messageId:" + messageId + " content:" + content);
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(messageId)) {
            try {
                UpdateMsgInfo msg = new UpdateMsgInfo();
                msg.msgId = messageId;
                msg.contentForShow = content;
                ArrayList<UpdateMsgInfo> updateMsgInfos = new ArrayList<>();
                updateMsgInfos.add(msg);
                MsgManager.getInstance().updateMultiMsgContentForShow(StringUtils.getUniqueStrId(), updateMsgInfos);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
        return content;

    }

    /**
     * Batch form of the display-text update: the list is passed to the SDK as is under one request
     * id, and any SdkException is printed and swallowed.
     */
    public static void updateMultiMsgContent(ArrayList<UpdateMsgInfo> updateMsgInfos) {
        try {
            MsgManager.getInstance().updateMultiMsgContentForShow(StringUtils.getUniqueStrId(), updateMsgInfos);
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取消息发送时间
     */
    public static String getSendMsgTime(int chatType, String imUri) {
        // Returns the next send time for a session: the stored snapshot time plus one, left-padded
        // with zeros to 13 digits. With no snapshot row the result is "0000000000001". A stored
        // "1700000000000" gives "1700000000001".
        UcsLogger.logDebug("ImUtil", "getSendMsgTime type[" + chatType + "] uri[" + imUri + "]");
        long sendMsgTime = 0;
        Cursor sessionCursor = null;
        try {
            String sql = "select time from tab_session_snapshot where sessionUri=? and userUri=?";
            String[] sqlParam = new String[]{imUri, MainService.getUserUri()};
            UcsLogger.logDebug("ImUtil", "sql[" + sql + "], sqlParam[" + Arrays.toString(sqlParam));
            sessionCursor = DatabaseService.rawQuery2(sql, sqlParam);
            if (sessionCursor != null && sessionCursor.getCount() > 0) {
                long imMsgMaxTime = 0;
                // If several rows match, the last non-blank time read wins, not the largest one.
                while (sessionCursor.moveToNext()) {
                    String maxTime = sessionCursor.getString(0);
                    if (!SipDeviceUtil.isWhitespaceOnly(maxTime)) {
                        imMsgMaxTime = Long.valueOf(maxTime);
                        UcsLogger.logDebug("ImUtil", " imMsgMaxTime[" + imMsgMaxTime + "]");
                    }
                }
                sendMsgTime = imMsgMaxTime;
            }
            // The increment orders the new message after the last stored one even when no row
            // exists.
            sendMsgTime = sendMsgTime + 1;
            // For sessions whose uri ImMessage reports as chat type 1, a pending in-memory message
            // overrides the database value with its own time plus one. It is removed from
            // DataCache so it is used only once. A non-numeric time leaves the database-based
            // value in place and keeps the entry.
            if (ImMessage.getChatType(imUri) == 1) {
                ImMessage draftInMemMsg = DataCache.pendingMessages.get(imUri);
                if (draftInMemMsg != null) {
                    try {
                        sendMsgTime = Long.valueOf(draftInMemMsg.getMsgTime()) + 1;
                        DataCache.pendingMessages.remove(imUri);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            UcsLogger.logError("ImUtil", " getSendMsgTime exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (sessionCursor != null && !sessionCursor.isClosed()) {
                sessionCursor.close();
            }
        }

        // Failures inside the try still reach this line with the value reached so far, at least 0,
        // so the caller always receives a 13-digit string.
        String time = StringUtil2.lPadString(String.valueOf(sendMsgTime), 13, "0");
        UcsLogger.logDebug("ImUtil", "return sendMsgTime[" + sendMsgTime + "] time[" + time + "] end");
        return time;
    }

    /**
     * 获取消息展示时间
     *
     * @param chatType 聊天类型
     * @param msg_Type 消息来源类型
     * @param imUri    会话号码
     * @param sendTime 发送时间
     */
    public static long getMsgShowTime(int chatType, int msg_Type, String imUri, String sendTime) {
        // Computes the display time of a message against the session's latest showTime and sort
        // time. Types 0 and 2 start from the given send time, type 1 from the current clock, and
        // any other type returns 0, as does any exception such as a non-numeric sendTime.
        UcsLogger.logDebug("ImUtil", "getMsgShowTime chatType[" + chatType + "] sourceType[" + msg_Type + "] uri[" + imUri + "] sortTime[" + sendTime + "]");
        long showTime = System.currentTimeMillis();
        UcsLogger.logDebug("ImUtil", " currentTime[" + showTime + "]");
        long maxShowTime = 0;
        long maxSortTime = 0;
        Cursor sessionCursor = null;
        try {
            String sql = "select showTime,time from tab_session_snapshot where sessionUri=? and userUri=?";
            String[] sqlParam = new String[]{imUri, MainService.getUserUri()};
            sessionCursor = DatabaseService.rawQuery2(sql, sqlParam);
            if (sessionCursor != null && sessionCursor.getCount() > 0) {
                // Each column is read in its own try, so an unreadable showTime does not stop the
                // sort time from being read. The values from the last row are kept.
                while (sessionCursor.moveToNext()) {
                    try {
                        maxShowTime = sessionCursor.getLong(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        maxSortTime = Long.valueOf(sessionCursor.getString(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    UcsLogger.logDebug("ImUtil", " maxShowTime[" + maxShowTime + "] maxSortTime[" + maxSortTime + "]");
                }

            }
            if (msg_Type == 2 || msg_Type == 0) {
                showTime = Long.valueOf(sendTime);
                // A send time that is newer than the last sort time but not newer than the last
                // show time is lifted to the last show time. Example: maxSortTime 100, maxShowTime
                // 200, sendTime 150 gives 200, while sendTime 250 stays 250.
                if (showTime > maxSortTime && showTime <= maxShowTime) {
                    showTime = maxShowTime;
                }
            } else if (msg_Type == 1) {
                // For type 1 the clock is used unless it is not ahead of the stored show time, in
                // which case the stored show time is returned.
                if (showTime <= maxShowTime) {
                    showTime = maxShowTime;
                }
            } else {
                showTime = 0L;
            }

        } catch (Exception e) {
            UcsLogger.logError("ImUtil", " getMsgShowTime exception : " + e.getMessage());
            e.printStackTrace();
            showTime = 0L;
        } finally {
            if (sessionCursor != null && !sessionCursor.isClosed()) {
                sessionCursor.close();
            }
        }

        UcsLogger.logDebug("ImUtil", "return showTime[" + showTime + "] end");
        return showTime;
    }

    /**
     * Builds "UE" + account number + the next generated id, keeping only the last 13 characters of
     * a longer account number. A 15-character number loses its first two characters; a blank one
     * is used as it stands.
     */
    public static String generateMessageId() {
        String deviceNumber = MainService.getAccountNumber();
        String newDeviceNumber = deviceNumber;
        if (!SipDeviceUtil.isBlank(deviceNumber)) {
            int length = deviceNumber.length();
            if (length > 13) {
                newDeviceNumber = deviceNumber.substring(length - 13);
            }
        }
        return "UE" + newDeviceNumber + MessageIdGenerator.nextMessageId();
    }

    /**
     * Same layout as generateMessageId but with the seed placed after "UE" and the first three
     * characters of the generated id dropped. A generated id shorter than three characters would
     * make substring throw.
     */
    public static String generateMessageIdWithSeed(String seed) {
        String Id = MessageIdGenerator.nextMessageId();
        String deviceNumber = MainService.getAccountNumber();
        String newDeviceNumber = deviceNumber;
        if (!SipDeviceUtil.isBlank(deviceNumber)) {
            int length = deviceNumber.length();
            if (length > 13) {
                newDeviceNumber = deviceNumber.substring(length - 13);
            }
        }
        return "UE" + seed + newDeviceNumber + Id.substring(3);
    }

    /**
     * Case-insensitive marker test: any occurrence of "$aa" in any case, such as "x$AAy", returns
     * true, and null returns false. The four methods below differ only in the marker they look
     * for.
     */
    public static boolean isMarkedAa(String source) {
        if (source == null) {
            return false;
        }
        String srctemp = source.toLowerCase();
        return srctemp.contains("$aa");
    }

    public static boolean isMarkedAf(String source) {
        if (source == null) {
            return false;
        }
        String srctemp = source.toLowerCase();
        return srctemp.contains("$af");
    }

    public static boolean isMarkedAb(String source) {
        if (source == null) {
            return false;
        }
        String srctemp = source.toLowerCase();
        return srctemp.contains("$ab");
    }

    public static boolean isMarkedAe(String source) {
        if (source == null) {
            return false;
        }
        String srctemp = source.toLowerCase();
        return srctemp.contains("$ae");
    }

    public static boolean isMarkedAg(String source) {
        if (source == null) {
            return false;
        }
        String srctemp = source.toLowerCase();
        return srctemp.contains("$ag");
    }

    /**
     * http 链接地址增加头信息方法
     */
    public static void setRequestHeaders(HttpURLConnection urlconn, String refurl) {
        // Sets fixed browser-style request headers, the given Referer, a 10 s connect timeout and
        // a 60 s read timeout. It must run before the connection is opened, and a null connection
        // is ignored.
        if (urlconn != null) {
            urlconn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.3) Gecko/2008092510 Ubuntu/8.04 (hardy) Firefox/3.0.3");
            urlconn.setRequestProperty("Accept-Language", "en-us,en;q=0.7,zh-cn;q=0.3");
            urlconn.setRequestProperty("Accept-Encoding", "utf-8");
            urlconn.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
            urlconn.setRequestProperty("Keep-Alive", "300");
            urlconn.setRequestProperty("connnection", "keep-alive");
            urlconn.setRequestProperty("If-Modified-Since", "Fri, 02 Jan 2015 17:00:05 GMT");
            urlconn.setRequestProperty("If-None-Match", "\"1261d8-4290-df64d224\"");
            urlconn.setRequestProperty("Cache-conntrol", "max-age=0");
            urlconn.setRequestProperty("Referer", refurl);
            urlconn.setConnectTimeout(10000);
            urlconn.setReadTimeout(60000);
        }
    }

    public static String getMimeType2(String fileName) {
        UcsLogger.logDebug("ImUtil", "Enter into getMimeType(fileName=" + fileName + ")... ");
        String end = "";
        if (fileName != null) {
            fileName = fileName.trim().toLowerCase();
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex >= 0) {
                end = fileName.substring(dotIndex);
            }
        }
        String type = "";

        if (".3gp".equals(end))
            type = "video/3gpp";
        else if (".apk".equals(end))
            type = "application/vnd.android.package-archive";
        else if (".asf".equals(end))
            type = "video/x-ms-asf";
        else if (".avi".equals(end))
            type = "video/x-msvideo";
        else if (".bin".equals(end))
            type = "application/octet-stream";
        else if (".bmp".equals(end))
            type = "image/bmp";
        else if (".c".equals(end))
            type = "text/plain";
        else if (".class".equals(end))
            type = "application/octet-stream";
        else if (".conf".equals(end))
            type = "text/plain";
        else if (".cpp".equals(end))
            type = "text/plain";
        else if (".doc".equals(end))
            type = "application/msword";
        else if (".exe".equals(end))
            type = "application/octet-stream";
        else if (".gif".equals(end))
            type = "image/gif";
        else if (".gtar".equals(end))
            type = "application/x-gtar";
        else if (".gz".equals(end))
            type = "application/x-gzip";
        else if (".h".equals(end))
            type = "text/plain";
        else if (".htm".equals(end))
            type = "text/html";
        else if (".html".equals(end))
            type = "text/html";
        else if (".jar".equals(end))
            type = "application/java-archive";
        else if (".java".equals(end))
            type = "text/plain";
        else if (".jpeg".equals(end))
            type = "image/jpeg";
        else if (".jpg".equals(end))
            type = "image/jpeg";
        else if (".js".equals(end))
            type = "application/x-javascript";
        else if (".log".equals(end))
            type = "text/plain";
        else if (".m3u".equals(end))
            type = "audio/x-mpegurl";
        else if (".m4a".equals(end))
            type = "audio/mp4a-latm";
        else if (".m4b".equals(end))
            type = "audio/mp4a-latm";
        else if (".m4p".equals(end))
            type = "audio/mp4a-latm";
        else if (".m4u".equals(end))
            type = "video/vnd.mpegurl";
        else if (".m4v".equals(end))
            type = "video/x-m4v";
        else if (".mov".equals(end))
            type = "video/quicktime";
        else if (".mp2".equals(end))
            type = "audio/x-mpeg";
        else if (".mp3".equals(end))
            type = "audio/x-mpeg";
        else if (".mp4".equals(end))
            type = "video/mp4";
        else if (".mpc".equals(end))
            type = "application/vnd.mpohun.certificate";
        else if (".mpe".equals(end))
            type = "video/mpeg";
        else if (".mpeg".equals(end))
            type = "video/mpeg";
        else if (".mpg".equals(end))
            type = "video/mpeg";
        else if (".mpg4".equals(end))
            type = "video/mp4";
        else if (".mpga".equals(end))
            type = "audio/mpeg";
        else if (".msg".equals(end))
            type = "application/vnd.ms-outlook";
        else if (".ogg".equals(end))
            type = "audio/ogg";
        else if (".pdf".equals(end))
            type = "application/pdf";
        else if (".png".equals(end))
            type = "image/png";
        else if (".pps".equals(end))
            type = "application/vnd.ms-powerpoint";
        else if (".ppt".equals(end))
            type = "application/vnd.ms-powerpoint";
        else if (".prop".equals(end))
            type = "text/plain";
        else if (".rar".equals(end))
            type = "application/x-rar-compressed";
        else if (".rc".equals(end))
            type = "text/plain";
        else if (".rmvb".equals(end))
            type = "audio/x-pn-realaudio";
        else if (".rtf".equals(end))
            type = "application/rtf";
        else if (".sh".equals(end))
            type = "text/plain";
        else if (".tar".equals(end))
            type = "application/x-tar";
        else if (".tgz".equals(end))
            type = "application/x-compressed";
        else if (".txt".equals(end))
            type = "text/plain";
        else if (".wav".equals(end))
            type = "audio/x-wav";
        else if (".wma".equals(end))
            type = "audio/x-ms-wma";
        else if (".wmv".equals(end))
            type = "audio/x-ms-wmv";
        else if (".wps".equals(end))
            type = "application/vnd.ms-works";
        else if (".xml".equals(end))
            type = "text/plain";
        else if (".z".equals(end))
            type = "application/x-compress";
        else if (".zip".equals(end))
            type = "application/zip";
        else
            type = "*/*";
        UcsLogger.logDebug("ImUtil", "Method getMimeType(...) end. mimeType=" + type);
        return type;
    }

    /**
     * Formats milliseconds as "mm:ss". 125000 ms gives "02:05". Minutes keep only their last two
     * digits, so 100 minutes prints as "00:00". Null or negative input gives an empty string.
     */
    public static String formatDuration(Long duration) {
        if (duration == null || duration < 0)
            return "";
        final long durationSecond = duration / 1000;
        final long minute = durationSecond / 60;
        final long second = durationSecond - 60 * minute;
        // Prefixing "00" and taking the last two characters zero-pads single digits without
        // String.format: minute 7 becomes "007", then "07".
        String minuteStr = "00" + minute;
        minuteStr = minuteStr.substring(minuteStr.length() - 2, minuteStr.length());
        String secondStr = "00" + second;
        secondStr = secondStr.substring(secondStr.length() - 2, secondStr.length());
        return minuteStr + ":" + secondStr;
    }

    /**
     * Boxed int overload: null gives "", anything else is widened and formatted as milliseconds by
     * the Long version.
     */
    public static String formatDuration(Integer duration) {
        if (duration == null)
            return "";
        return formatDuration(Long.valueOf(duration));
    }

    /**
     * Picks the largest binary unit below the value and formats with at most two decimals. 512
     * gives "512B", 1536 gives "1.5KB" and 3 * 1024 * 1024 gives "3M". Null, negative values and
     * values of 1024^5 or more give an empty string.
     */
    public static String formatFileSize(Long size) {
        String sizeStr = "";
        if (size == null || size < 0) {
            return sizeStr;
        }
        if (size < 1024) {
            sizeStr = size + "B";
        } else if (size < 1024 * 1024) { // kb
            sizeStr = new DecimalFormat(".##").format(size / 1024.00) + "KB";
        } else if (size < 1024 * 1024 * 1024) { // m
            sizeStr = new DecimalFormat(".##").format(size / 1024.00 / 1024.00) + "M";
        } else if (size < 1024L * 1024 * 1024 * 1024) { // g
            sizeStr = new DecimalFormat(".##").format(size / 1024.00 / 1024.00 / 1024.00) + "G";
        } else if (size < 1024L * 1024 * 1024 * 1024 * 1024) { // t
            sizeStr = new DecimalFormat(".##").format(size / 1024.00 / 1024.00 / 1024.00 / 1024.00) + "T";
        }

        return sizeStr;

    }

    public static String formatFileSize(Integer size) {
        if (size == null)
            return "";

        return formatFileSize(size.longValue());
    }

    /**
     * Sends a log-upload request to receiverUri and returns true at once; the message is packed
     * and sent later on a cached executor thread, so send failures are only printed. networkType
     * "0" means Wi-Fi in both the text and the command (0); any other value maps to 1.
     */
    public static boolean sendLogRequest(final String receiverUri, String networkType, String zipName, final String logName) {
        // msgId goes into the command and the readable text so a response can refer back to it,
        // while seqId below is a separate id passed to sendMsg.
        final String msgId = generateMessageId();
        String text = CommonUtils.getProperty2("requestMessageID") + msgId + ", " + CommonUtils.getProperty2("logName") + logName + ", " + CommonUtils.getProperty2("networkRequirement")
                + ("0".equals(networkType) ? "Wifi" : CommonUtils.getProperty2("arbitrary"));
        MainService.checkMoaStatus();
        final String seqId = StringUtils.getUniqueStrId();
        final ChatDetailInfo chatDetailInfo = new ChatDetailInfo();
        chatDetailInfo.setName(receiverUri);
        chatDetailInfo.setNumber("");
        chatDetailInfo.setUnreadCount(19);
        // The readable request text built above is carried to MessageHelper.packSendMessage
        // through the avatar field of the ChatDetailInfo.
        chatDetailInfo.setAvatar(text);
        chatDetailInfo.setTop(false);
        chatDetailInfo.setMuted(false);
        chatDetailInfo.setStatus(0);
        chatDetailInfo.setMemberCount(0);
        chatDetailInfo.setSortOrder(0);

        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                Msg msg = MessageHelper.packSendMessage(chatDetailInfo);
                // If packing returns null the command is not attached, but sendMsg is still called
                // with the null message.
                if (msg != null) {
                    msg.logCmdReq = new LogCmdReq();
                    msg.logCmdReq.logName = logName;
                    msg.logCmdReq.msgId = msgId;
                    msg.logCmdReq.networkType = "0".equals(networkType) ? 0 : 1;
                    msg.logCmdReq.osType = 0;
                }
                try {
                    MsgManager.getInstance().sendMsg(seqId, msg);
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }


    /**
     * @param receiverUri 发起人
     * @param seqId       消息ID
     * @param resultCode  结果
     * @param zipName     log文件名
     */
    public static boolean sendLogResponse(final String receiverUri, final String seqId, final int step, final int resultCode, final String zipName) {
        // Sends the answer to a log request asynchronously and returns true at once. The request's
        // seqId goes into the response command, and a freshly generated id is used only as the id
        // of the sendMsg call.
        UcsLogger.logInfo("ImUtil", "sendLogRspMsg recipientUri=" + receiverUri + ", seqId=" + seqId + ", step=" + step + ", resultCode=" + resultCode
                + ",  zipName = " + zipName);
        final String reqId = generateMessageId();
        final ChatDetailInfo chatDetailInfo = new ChatDetailInfo();
        chatDetailInfo.setName(receiverUri);
        chatDetailInfo.setNumber("");
        chatDetailInfo.setUnreadCount(28);
        chatDetailInfo.setAvatar("upload rsp");
        chatDetailInfo.setTop(false);
        chatDetailInfo.setMuted(false);
        chatDetailInfo.setStatus(0);
        chatDetailInfo.setMemberCount(0);
        chatDetailInfo.setSortOrder(0);

        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                Msg msg = MessageHelper.packSendMessage(chatDetailInfo);
                if (msg != null) {
                    msg.logCmdRsp = new LogCmdRsp();
                    msg.logCmdRsp.msgId = seqId;
                    msg.logCmdRsp.step = step;
                    msg.logCmdRsp.zipName = zipName;
                    msg.logCmdRsp.resultCode = resultCode;
                }
                try {
                    MsgManager.getInstance().sendMsg(reqId, msg);
                } catch (SdkException e1) {
                    e1.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * Messages keyed by messageId, shared by every thread in the process. Entries for snap-chat
     * messages are tracked in parallel in the dealing-id list below.
     */
    public static ConcurrentHashMap<String, ImMessage> messageCache = new ConcurrentHashMap<>();

    // 缓存消息
    public static void cacheMessage(ImMessage msg) {
        // Null messages are ignored. Only snap-chat messages with a positive mid that are not
        // receipts are added to the persisted dealing list; other messages are only cached.
        if (msg == null) {
            return;
        }
        messageCache.put(msg.messageId, msg);
        if (msg.mid > 0 && msg.isSnapChatMsg() && !msg.isReceiptMsg()) {
            // 闪聊
            appendDealingSnapChatMsgIds(msg.mid);
        }
    }

    // 获取缓存的消息
    public static ImMessage getCachedMessage(String messageId) {
        // Blank ids return null without a lookup, which also keeps a null key away from
        // ConcurrentHashMap.
        if (SipDeviceUtil.isBlank(messageId) || messageCache == null)
            return null;
        return messageCache.get(messageId);
    }

    // 删除缓存的消息
    public static void removeCachedMessage(String messageId) {
        // Drops the message's mid from the dealing list before removing the entry, so the
        // persisted list follows the cache. A null id makes ConcurrentHashMap.get throw
        // NullPointerException.
        if (messageCache != null) {
            ImMessage msg = messageCache.get(messageId);
            if (msg != null) {
                removeDealingSnapChatMsgId(msg.mid);
            }
            messageCache.remove(messageId);
        }
    }

    /**
     * 清理指定会话的所有消息缓存
     * @param recipientUri 会话接收方URI
     */
    public static void removeMessagesByRecipient(String recipientUri) {
        // Removing while iterating is allowed because ConcurrentHashMap iterators are weakly
        // consistent. The lock on the map only excludes other blocks locking the same object, not
        // plain put or get calls. recipientUri must not be null.
        synchronized (messageCache) {
            for (Map.Entry<String, ImMessage> entry : messageCache.entrySet()) {
                ImMessage message = entry.getValue();
                if (message != null && recipientUri.equals(message.getRecipientUri())) {
                    messageCache.remove(message.messageId);
                    removeDealingSnapChatMsgId(message.mid);
                }
            }
        }
    }

    /**
     * 检查指定会话是否有消息缓存
     * @param recipientUri 会话接收方URI
     * @return 如果有消息缓存返回true，否则返回false
     */
    public static boolean hasMessagesForRecipient(String recipientUri) {
        // Returns at the first cached message whose recipient uri matches; recipientUri must not
        // be null.
        synchronized (messageCache) {
            for (Map.Entry<String, ImMessage> entry : messageCache.entrySet()) {
                ImMessage message = entry.getValue();
                if (message != null && recipientUri.equals(message.getRecipientUri())) {
                    return true;
                }
            }
            return false;
        }
    }

    // 清理所有消息缓存
    public static void clearMessageCache() {
        // Empties only the in-memory cache; the persisted snap-chat dealing list is left as it is.
        if (messageCache != null && !messageCache.isEmpty()) {
            messageCache.clear();
        }
    }

    /**
     * In-memory copy of the per-user comma-separated list of snap-chat mids being handled, each id
     * followed by a comma. Null means it has not been loaded from the config store yet.
     */
    private static String dealingSnapChatMsgIds;

    /**
     * Writes the list under a key built from the current user uri, removing the key when the value
     * is blank. The in-memory copy is updated only when an application context exists, so without
     * one the value is not kept at all.
     */
    public synchronized static void setDealingSnapChatMsgIds2(String value) {
        Context context = MainService.appContext;
        if (context != null) {
            String key = MainService.getUserUri() + "#dealingSnapChatMsgIds";
            if (SipDeviceUtil.isBlank(value)) {
                UcsConfigStore.getInstance(context).remove(key);
            } else {
                UcsConfigStore.getInstance(context).putString(key, value);
            }
            dealingSnapChatMsgIds = value;
        }
        UcsLogger.logDebug("ImUtil", "setDealingSnapChatMsgIds() value[" + value + "]dealingSnapChatMsgIds[" + ImUtil.dealingSnapChatMsgIds + "]");
    }

    /**
     * Loads the list from the config store on first use, defaulting to "". Without a context the
     * field stays null and null is returned, which the callers handle through isBlank.
     */
    public synchronized static String getDealingSnapChatMsgIds2() {
        if (dealingSnapChatMsgIds == null) {
            Context context = MainService.appContext;
            if (context != null) {
                String key = MainService.getUserUri() + "#dealingSnapChatMsgIds";
                dealingSnapChatMsgIds = UcsConfigStore.getInstance(context).getString(key, "");
            } else {
                UcsLogger.logDebug("ImUtil", "getDealingSnapChatMsgIds() mContext  is null !");
            }
        }
        UcsLogger.logDebug("ImUtil","getDealingSnapChatMsgIds() dealingSnapChatMsgIds[" + dealingSnapChatMsgIds + "]");
        return dealingSnapChatMsgIds;

    }
    /**
     * Appends mid only if absent. The check looks for "mid," at the start or ",mid," inside, so a
     * short id is not matched inside a longer one. With "12,5," adding 5 is refused, while adding
     * 2 gives "12,5,2,". Values of zero or below are ignored.
     */
    public synchronized static void appendDealingSnapChatMsgIds(int mid){
        UcsLogger.logDebug("ImUtil","appendDealingSnapChatMsgIds id:" + mid);
        if (mid <= 0) return;

        String add = mid + ",";
        String ids = getDealingSnapChatMsgIds2();
        if (SipDeviceUtil.isBlank(ids)) {
            setDealingSnapChatMsgIds2(add);
        } else {
            if (!ids.startsWith(add) && !ids.contains("," + add)) {
                setDealingSnapChatMsgIds2(ids + add);
            } else {
                UcsLogger.logDebug("ImUtil","appendDealingSnapChatMsgIds already exists id:" + mid + " ids:" + ids);
            }
        }


    }
    /**
     * Rebuilds the list without every occurrence of mid and with blank pieces dropped, so
     * "12,5,2," minus 5 gives "12,2,". Removing the last id leaves an empty string, which deletes
     * the stored key. The nested calls reuse the class lock already held.
     */
    public synchronized static void removeDealingSnapChatMsgId(int mid){
        UcsLogger.logDebug("ImUtil","removeDealingSnapChatMsgId id:" + mid);
        if (mid <= 0) return;

        String ids = getDealingSnapChatMsgIds2();

        if (!SipDeviceUtil.isBlank(ids)){
            StringBuilder sb = new StringBuilder();
            for (String id : ids.split(",")){
                if (!SipDeviceUtil.isBlank(id) && !id.equals(String.valueOf(mid))){
                    sb.append(id).append(",");
                }
            }

            setDealingSnapChatMsgIds2(sb.toString());
        }
    }


}
