package com.talletia.softda.modules;

/**
 * Delivers a value through onResult and signals completion through onFinish.
 */
public interface ModuleCallback<T> {

    void onFinish();

    void onResult(T result);
}
