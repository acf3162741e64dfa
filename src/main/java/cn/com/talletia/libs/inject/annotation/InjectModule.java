/*
 * Runtime-visible, inherited class annotation carrying one module name.
 */
package cn.com.talletia.libs.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识模块名称
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface InjectModule {
    // There is no default, so every use must supply a name.
    String value();
}
