package cn.com.talletia.commonutils.security;

/**
 * The app's side of the device-management security platform: the policy switches it hands down.
 * No policy comes in this build, so each switch keeps its default (on, "1").
 */
public final class DMSecuSdkPlaform {

    private static volatile String collectSwitch = "1";

    private DMSecuSdkPlaform() {
    }

    /** "1" when messages may be collected into the favourites, "0" when the policy forbids it. */
    public static String getCollectSwitch() {
        return collectSwitch;
    }
}
