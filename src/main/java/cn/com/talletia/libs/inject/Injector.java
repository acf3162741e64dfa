package cn.com.talletia.libs.inject;

/**
 * Object注入接口
 */
public interface Injector<T> {

    /**
     * 注入
     *
     * @param other 注入的实体内容
     */
    void inject(T other);

    /**
     * 解除已经找到的注入类
     *
     * @param other 解除注入的实体内容
     */
    void unbind(T other);
}
