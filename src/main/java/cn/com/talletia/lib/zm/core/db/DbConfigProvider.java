/*
 * Each getter returns an Android resource id, not the value itself; callers resolve it through
 * Resources.
 */
package cn.com.talletia.lib.zm.core.db;

/**
 * 数据库配置：共享库与用户库的名称后缀、版本和表清单，均为资源 id（R.string、R.integer、R.array）
 */
public interface DbConfigProvider {

    int getSharedNameSuffix();

    int getSharedVersion();

    int getSharedTables();

    int getUserNameSuffix();

    int getUserVersion();

    int getUserTables();
}
