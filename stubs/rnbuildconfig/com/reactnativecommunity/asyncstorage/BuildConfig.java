// Stand-in for the BuildConfig that Gradle generates when it builds @react-native-community/async-storage (npm,
// compiled here from its source): the fields its build.gradle sets, at their defaults (6 MB, no own executor).
package com.reactnativecommunity.asyncstorage;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final Long AsyncStorage_db_size = 6L;
    public static final boolean AsyncStorage_useDedicatedExecutor = false;
}
