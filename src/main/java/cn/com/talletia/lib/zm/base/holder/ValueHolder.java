/*
 * Wraps one value of any type, given at construction or set by subclasses through the protected
 * field, and renders it for logging via toString.
 */
package cn.com.talletia.lib.zm.base.holder;

import cn.com.talletia.lib.log.util.JsonUtil2;

/**
 * 值持有对象
 */
public class ValueHolder<T> {
    /**
     * 值对象
     */
    protected T value;

    public ValueHolder() {
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    /**
     * 获取值对象
     */
    public T getValue(){
        return value;
    }

    /**
     * 打印对象
     */
    @Override
    public String toString() {
        String result = getClass().getSimpleName() + "(";
        // A null value yields empty parentheses, for example ValueHolder().
        if (value != null) {
            result += JsonUtil2.toJson(value, false);
        }
        return result + ")";
    }
}
