/*
 * Event posted by saveUserHeadUrl with the id whose head URL changed.
 */
package com.talletia.softda.util.avatar;

public class UserLogoChangeEvent {
    public String id;

    public UserLogoChangeEvent(String id) {
        this.id = id;
    }
}
