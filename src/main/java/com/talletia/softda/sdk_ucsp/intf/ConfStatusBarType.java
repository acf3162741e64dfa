/*
 * Parameter-only annotation with SOURCE retention, so it is absent from class files and invisible
 * at runtime; it declares no values.
 */
package com.talletia.softda.sdk_ucsp.intf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface ConfStatusBarType

{
}
