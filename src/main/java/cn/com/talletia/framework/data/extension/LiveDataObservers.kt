/*
 * Declares a class that has no fields, methods or behavior.
 */
package cn.com.talletia.framework.data.extension

class LiveDataObservers {

}
