/*
 * Runtime-readable, inherited type annotation naming a table, its primary key strategy (uuid36
 * unless set) and a sequence table, empty unless given.
 */
package com.talletia.itp.ssb.framework.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface JssbTable {
	String tableName() default "";

	PKType pkType() default PKType.uuid36;

	String seqTable() default "";

	
}
