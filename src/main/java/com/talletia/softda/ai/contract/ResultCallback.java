package com.talletia.softda.ai.contract;

/**
 * Result callback
 */
public interface ResultCallback<T>{

    /**
     * On result
     */
    void onResult(T result);

}
