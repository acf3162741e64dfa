/*
 * Declares an empty class with no members, constructors or behavior.
 */
package cn.com.talletia.android.ztepermission.annotation.processor

class CoreAspetJ
