// Stand-in for Fragmentation (AndroidX build) me.yokeyword.fragmentation.ISupportFragment: the fragment type start/loadRootFragment take.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /** Whether the fragment is currently shown to the user (resumed, not hidden, parent visible). */
    boolean isSupportVisible();

    /** Called each time the fragment becomes visible to the user. */
    void onSupportVisible();

    /** Called each time the fragment stops being visible to the user. */
    void onSupportInvisible();
}
