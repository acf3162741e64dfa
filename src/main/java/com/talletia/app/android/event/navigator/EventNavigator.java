/*
 * Implementations are asked matches with event JSON, then navigate.
 */
package com.talletia.app.android.event.navigator;

import android.app.Activity;

import org.json.JSONObject;

public interface EventNavigator {

    boolean matches(JSONObject eventData);

    void navigate(Activity activity);
}
