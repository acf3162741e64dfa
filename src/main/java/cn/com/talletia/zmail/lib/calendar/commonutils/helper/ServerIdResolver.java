/*
 * Resolves an identifier stored under a given field by querying a chain of ValueLookup sources in
 * order, keyed by a task id under the "ID" field. Each public resolve method delegates to
 * resolveWithFallback. That method calls lookupFirstNonEmpty and, when nothing is found,
 * substitutes a fresh UUID or an empty string from getFallbackId. resolveServerId reads the
 * "ServerId" field, while resolveBid, resolveBidCompat and resolveBidAlt all read "BID" with
 * identical arguments.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.helper;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.base.dao.ValueLookup;

import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

/**
 * serverId / BID 等带 fallback 逻辑的通用解析工具类
 */
public class ServerIdResolver {

    /**
     * 获取 ServerId，primary 为空时尝试多个 backup 的 ServerId
     */
    public static String resolveServerId(String taskId, boolean generateRandomOnEmpty,
                                          ValueLookup primary, ValueLookup... backups) {
        return resolveWithFallback(generateRandomOnEmpty, "ServerId",
                taskId, "ID", primary, backups);
    }

    /**
     * 获取 BID，primary 为空时尝试 backup
     */
    public static String resolveBid(String taskId, boolean generateRandomOnEmpty,
                                     ValueLookup primary, ValueLookup... backups) {
        return resolveWithFallback(generateRandomOnEmpty, "BID",
                taskId, "ID", primary, backups);
    }

    /**
     * 获取 BID，primary 为空时尝试 backup
     */
    public static String resolveBidCompat(String taskId, boolean generateRandomOnEmpty,
                                           ValueLookup primary, ValueLookup... backups) {
        return resolveWithFallback(generateRandomOnEmpty, "BID",
                taskId, "ID", primary, backups);
    }

    /**
     * 获取 BID，primary 为空时尝试 backup
     */
    public static String resolveBidAlt(String taskId, boolean generateRandomOnEmpty,
                                        ValueLookup primary, ValueLookup... backups) {
        return resolveWithFallback(generateRandomOnEmpty, "BID",
                taskId, "ID", primary, backups);
    }

    public static String getFallbackId(boolean generateRandomOnEmpty) {
        if (generateRandomOnEmpty) {
            // Reached only when the task id was empty or every lookup came back empty; with the
            // flag off the caller gets "" rather than null.
            return UuidUtil.generateUuid();
        }
        return "";
    }

    /**
     * 按优先级查 primary，为空时遍历 backups
     */
    public static String resolveWithFallback(boolean generateRandomOnEmpty,
                                               String fieldName,
                                               String taskId,
                                               String idFieldName,
                                               ValueLookup primary,
                                               ValueLookup... backups) {
        // A null from the lookup means nothing was found, and that is what triggers the fallback
        // id.
        String result = lookupFirstNonEmpty(fieldName, taskId, idFieldName, primary, backups);
        return result != null ? result : getFallbackId(generateRandomOnEmpty);
    }

    /**
     * 按优先级依次查 primary，为空时查 backups
     *
     * @param fieldName   目标字段名
     * @param id          主键ID
     * @param idFieldName 主键字段名
     * @param primary     第一优先级查询
     * @param backups     备选优先级查询列表
     * @return 首个非空值，ID 为空或全为空时返回 null
     */
    public static String lookupFirstNonEmpty(String fieldName, String id, String idFieldName,
                                               ValueLookup primary, ValueLookup... backups) {
        // An empty or null id returns before any source is queried, so the fallback applies
        // without touching the lookups.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // primary is called without a null check, so it must be non-null whenever id is non-empty.
        String result = primary.queryFirstValue(fieldName, id, idFieldName);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        // Backups are tried in argument order and the first non-empty value wins. If primary gives
        // "" and the backups give "" then "S-7", the result is "S-7" and later backups are not
        // queried; an empty backups array skips the loop.
        for (ValueLookup backup : backups) {
            result = backup.queryFirstValue(fieldName, id, idFieldName);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        // Ending here with null means every source was empty; resolveWithFallback turns that into
        // a UUID or "".
        return null;
    }
}
