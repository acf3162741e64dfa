/*
 * Immutable record of one network state: the constructor takes all seven values, the getters
 * return them unchanged, and toString lists them for logs.
 */
package cn.com.talletia.android.app.common.event;

/**
 * Posted on the event bus by ConnectionChangeReceiver each time the connectivity changes: the
 * network state as the receiver read it.
 */
public class ConnectionChangeEvent {

    /**
     * The three flags and type are stored as given, and nothing checks that they agree, so an
     * event can say Wi-Fi while reporting the network as unavailable.
     */
    private final boolean netWorkAvailable;

    private final boolean wiFi;

    private final boolean mobile;

    private final int type;

    private final String typeString;

    /**
     * ip and mac are kept as plain strings and may be null or empty; toString prints a null one as
     * "null".
     */
    private final String ip;

    private final String mac;

    public ConnectionChangeEvent(boolean netWorkAvailable, boolean wiFi, boolean mobile, int type,
            String typeString, String ip, String mac) {
        this.netWorkAvailable = netWorkAvailable;
        this.wiFi = wiFi;
        this.mobile = mobile;
        this.type = type;
        this.typeString = typeString;
        this.ip = ip;
        this.mac = mac;
    }

    public boolean isNetWorkAvailable() {
        return netWorkAvailable;
    }

    public boolean isWiFi() {
        return wiFi;
    }

    public boolean isMobile() {
        return mobile;
    }

    public int getType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "ConnectionChangeEvent{available=" + netWorkAvailable + ", wifi=" + wiFi + ", mobile=" + mobile
                + ", type=" + type + ", typeString=" + typeString + ", ip=" + ip + ", mac=" + mac + "}";
    }
}
