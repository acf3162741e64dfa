/*
 * Writes a warning to the Android log, under the PullToRefresh tag, naming a deprecated attribute
 * and its replacement.
 */
package com.talletia.softda.moa.pulltorefresh.internal;

import android.util.Log;

/**
 * Simple class used to log deprecation warnings
 */
public class DeprecationLogger {

  public static void logDeprecatedAttr(String deprecatedAttr, String newAttr) {
    Log.w("PullToRefresh", "You're using the deprecated " + deprecatedAttr
        + " attr, please switch over to " + newAttr);
  }

}
