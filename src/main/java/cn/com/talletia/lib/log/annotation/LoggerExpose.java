/*
 * Kept at runtime and allowed only on fields, so the log JSON writer can read it by reflection.
 */
package cn.com.talletia.lib.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记字段在日志JSON中是否输出; serialize = false 的字段不写入日志.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LoggerExpose {
	boolean serialize() default true;
}
