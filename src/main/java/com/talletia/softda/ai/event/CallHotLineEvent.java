/*
 * Carries a phone number string for a hotline call. It is stored exactly as given, with no
 * validation.
 */
package com.talletia.softda.ai.event;

public class CallHotLineEvent {
    private String number;

    public CallHotLineEvent(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "CallHotLineEvent{" +
                "number='" + number + '\'' +
                '}';
    }
}
