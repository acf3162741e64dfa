/*
 * One-method callback giving an event id with an error string.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.api;

public interface ServerCallback {
    void onResult(String eventId, String resultError);
}
