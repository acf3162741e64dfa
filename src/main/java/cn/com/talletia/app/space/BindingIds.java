/*
 * Integer variable ids the space-create binding checks in setVariable and field callbacks.
 */
package cn.com.talletia.app.space;

/**
 * @description 常量类
 */
public class BindingIds {

    public static final int ALL = 0;
    public static final int VIEW_MODEL = 2;

}
