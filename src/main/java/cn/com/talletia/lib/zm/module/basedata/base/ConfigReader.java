/*
 * Reads integer configuration values by key, such as PUDInterval.
 */
package cn.com.talletia.lib.zm.module.basedata.base;

public interface ConfigReader {
    int getInt(String key);
}
