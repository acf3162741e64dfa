/*
 * Caches big-image paths for sub-messages in one static copy-on-write list. addBigImg appends,
 * getBigImg scans for a parent and sub-message ID pair, and clearBigImgs empties the list.
 */
package com.talletia.softda.modules.message;

import com.talletia.softda.util.UcsLogger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 大图下载解密完成后,子消息对应的大图解密路径放在该缓存器中,用来更新子消息的路径
 */
public class CombineSubMsgBigImageCache {
    /**
     * Copy-on-write lets getBigImg iterate a snapshot while other threads add or clear; entries
     * are never deduplicated.
     */
    public static CopyOnWriteArrayList<BigImgInfo> bigImgList = new CopyOnWriteArrayList<>();

    /**
     * 添加一个子消息大图完成后的路径缓存
     *
     * @param info 消息信息
     */
    public static void addBigImg(BigImgInfo info) {
        UcsLogger.logDebug("CombineSubMsgBigImageDecach", "addImg info" + info);
        bigImgList.add(info);
    }

    /**
     * 获取对应消息的大图缓存
     *
     * @param parentMsgId 父消息id
     * @param subMsgId  子消息id
     * @return 大图消息
     */
    public static BigImgInfo getBigImg(String parentMsgId, String subMsgId) {
        if (bigImgList == null || bigImgList.isEmpty()) {
            return null;
        }
        // Linear scan that returns the first entry matching both IDs, so an earlier duplicate
        // wins. Each stored entry needs a non-null parentMsgId, because equals is called on it.
        for (BigImgInfo info : bigImgList) {
            if (info.parentMsgId.equals(parentMsgId) && info.subMsgId.equals(subMsgId)) {
                UcsLogger.logDebug("CombineSubMsgBigImageDecach", "getImg info" + info);
                return info;
            }
        }
        return null;
    }

    /**
     * 清除cache中的子消息
     */
    public static void clearBigImgs() {
        bigImgList.clear();
    }


    public static class BigImgInfo {
        public String bigPath;//大图压缩路径
        public String bigPathDecrypt;//大图解密路径
        public String parentMsgId;//父消息id
        public String subMsgId;//子消息id

        /**
         * The constructor takes the two IDs first, then the compressed and decrypted paths, which
         * differs from the field declaration order.
         */
        public BigImgInfo(String parentMsgId, String subMsgId, String bigPath, String bigPathDecrypt) {
            this.parentMsgId = parentMsgId;
            this.subMsgId = subMsgId;
            this.bigPath = bigPath;
            this.bigPathDecrypt = bigPathDecrypt;
        }

        @Override
        public String toString() {
            return "BigImgInfo{" +
                "parentMsgId='" + parentMsgId + '\'' +
                ", subMsgId='" + subMsgId + '\'' +
                ", bigPath='" + bigPath + '\'' +
                ", bigPathDecrypt='" + bigPathDecrypt + '\'' +
                '}';
        }
    }
}
