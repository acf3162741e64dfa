/*
 * Looks up one column's value in a row whose target column equals sign.
 */
package cn.com.talletia.lib.zm.base.dao;

public interface ValueLookup {
    String queryFirstValue(String target, String sign, String columnName);
}
