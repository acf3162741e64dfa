/*
 * Carries a user name and user uri, both fixed by the constructor and read through getters. There
 * are no setters, and toString quotes both strings.
 */
package com.talletia.softda.modules.message.event;

public class LongClickHeaderEvent {
    private String userName;
    private String userUri;

    public LongClickHeaderEvent(String userName, String userUri) {
        this.userName = userName;
        this.userUri = userUri;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserUri() {
        return userUri;
    }

    @Override
    public String toString() {
        return "LongClickHeaderEvent{" +
                "userName='" + userName + '\'' +
                ", userUri='" + userUri + '\'' +
                '}';
    }
}
