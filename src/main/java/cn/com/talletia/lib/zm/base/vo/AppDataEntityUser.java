/*
 * Abstract base for value objects annotated with the User table type.
 */
package cn.com.talletia.lib.zm.base.vo;

import cn.com.talletia.libs.inject.annotation.DataBaseTable;
import cn.com.talletia.libs.inject.enums.TableType;

@DataBaseTable(TableType.User)
public abstract class AppDataEntityUser extends AppVO {
}
