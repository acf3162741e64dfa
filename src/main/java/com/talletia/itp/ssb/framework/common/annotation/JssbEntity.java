/*
 * Runtime-readable, inherited type annotation listing related entities; relativeEntity has no
 * default, so every use must supply it.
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
public @interface JssbEntity {
	String[] relativeEntity();
}
