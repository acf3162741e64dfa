// Stand-in for the BuildConfig that Gradle generates when it builds react-native-screens (npm, compiled here from
// its source): a release build.
package com.swmansion.rnscreens;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
