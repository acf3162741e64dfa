// Stand-in for ViewAnimator's com.github.florent37.viewanimator.AnimationListener (no registry serves it):
// the callback run when an animation set ends.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Stop {
        void onStop();
    }
}
