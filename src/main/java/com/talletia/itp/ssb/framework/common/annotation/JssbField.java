package com.talletia.itp.ssb.framework.common.annotation;

/**
 * No Retention is declared, so values are not visible to runtime reflection.
 */
public @interface JssbField {
    /**
     * 类类型
     * @return value
     */
    Class classType();
    
    /**
     * 字段名
     * @return value
     */
    String fieldName() default "";

    /**
     * 字段类型
     * @return Class
     */
    Class fieldType();
    
}
