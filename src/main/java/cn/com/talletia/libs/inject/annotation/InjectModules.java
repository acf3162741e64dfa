package cn.com.talletia.libs.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 被依赖的模块名称
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface InjectModules {
    /**
     *
     * @return 所有依赖的模块名称
     */
    String[] value();
}
