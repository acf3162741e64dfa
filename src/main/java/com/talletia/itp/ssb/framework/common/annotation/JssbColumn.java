/*
 * Runtime-readable field annotation describing a column mapping: name, type, data length (40
 * unless set), scale, and whether the field is the primary key.
 */
package com.talletia.itp.ssb.framework.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface JssbColumn {

	String columName() default "";

	String columType() default "";

	int dataLen() default 40;

	String dataScale() default "";

	boolean pk() default false;
	
}
