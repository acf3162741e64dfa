package com.talletia.jos.tech.android.appmsg;

/**
 * Helper slot of an app message tag; the tags only carry it.
 */
public final class AppMessageHelper {
}
