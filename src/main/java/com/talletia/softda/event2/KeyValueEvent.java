/*
 * Exposes a key string and a value string through two read-only getters.
 */
package com.talletia.softda.event2;

public class KeyValueEvent {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
