package com.talletia.ucsp.android.support.app;

import android.os.Bundle;

/**
 * Setup steps of a screen or view: initViews finds and wires the views once, resetViews puts
 * their content back to the initial state.
 */
public interface IViewSetup {

    void initViews(Bundle savedInstanceState);

    void resetViews();
}
