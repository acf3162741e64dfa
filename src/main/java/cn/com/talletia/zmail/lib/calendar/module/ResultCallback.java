/*
 * Generic single-result callback; the nested FilterCallback adds a test predicate over the same
 * type.
 */
package cn.com.talletia.zmail.lib.calendar.module;

public interface ResultCallback<T> {

    /**
     * @param result 结果
     */
    void onResult(T result);

    interface FilterCallback<T> extends ResultCallback<T>{
        boolean test(T obj);
    }
}
