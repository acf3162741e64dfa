/*
 * Runtime-visible class marker, inherited by subclasses, stating which kind of database table a
 * class belongs to.
 */
package cn.com.talletia.libs.inject.annotation;

import cn.com.talletia.libs.inject.enums.TableType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识数据库表类型
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface DataBaseTable {
    // Defaults to Shared when no value is given.
    TableType value() default TableType.Shared;
}
