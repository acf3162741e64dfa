/*
 * Holds a single constant flag, ENABLED, fixed to false.
 */
package com.talletia.softda;

public final class FeatureSwitch {
    public static final Boolean ENABLED = false;

}
