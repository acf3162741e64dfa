package com.talletia.softda.modules;

/**
 * A presenter bound to its view through attachView and released through onFinish.
 */
public interface ModuleCallback<T> {

    void onFinish();

    void attachView(T view);
}
