/*
 * Generic one-method callback receiving a returned value of type T; it is Serializable.
 */
package cn.com.talletia.zmail.lib.calendar.base;

import java.io.Serializable;

public interface ICallbackUpdator<T> extends Serializable {
    void applyUpdate(T returnedValue);
}
