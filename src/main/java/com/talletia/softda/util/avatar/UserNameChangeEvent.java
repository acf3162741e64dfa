/*
 * Plain event object carrying a single public id string.
 */
package com.talletia.softda.util.avatar;

public class UserNameChangeEvent {
    public String id;

    public UserNameChangeEvent(String id) {
        this.id = id;
    }
}
