package com.talletia.softda.util;

import android.content.Context;
import android.os.PowerManager;

import com.talletia.softda.call.IncomingCall;
import com.talletia.softda.login.LoginUtil;

/**
 * The VoIP state the call screen shares: the call coming in, the URI being called, whether this
 * user is registered, and the device checks it makes.
 */
public final class VoipUtil {

    /** True when calls run through the engine SDK (the screen then leaves ringing to it). */
    public static boolean sdkMode = true;

    private static volatile IncomingCall incomingCall;
    private static volatile String callingUri;
    private static volatile boolean selfRegistered;

    private VoipUtil() {
    }

    public static IncomingCall getIncomingCall() {
        return incomingCall;
    }

    public static void setIncomingCall(IncomingCall call) {
        incomingCall = call;
    }

    public static boolean hasPendingIncomingCall() {
        return incomingCall != null;
    }

    public static void setCallingUri(String uri) {
        callingUri = uri;
    }

    public static void setSelfRegistered(boolean registered) {
        selfRegistered = registered;
    }

    /** This user's own SIP URI. */
    public static String getLocalUri() {
        return LoginUtil.getSipUri();
    }

    public static boolean isNetworkConnected() {
        return GlobalVarManager.isNetworkConnected();
    }

    public static boolean isScreenOn() {
        Context context = GlobalVarManager.getAppContext();
        PowerManager pm = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }
}
