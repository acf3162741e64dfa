/*
 * Empty marker interface: it declares no methods or constants.
 */
package com.talletia.app.android.event;

public interface EventMarker {
}
