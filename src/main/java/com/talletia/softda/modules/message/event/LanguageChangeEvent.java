/*
 * Carries a single boolean set by the only constructor. The field's true initializer is always
 * overwritten, so isCh() returns whatever the caller passed.
 */
package com.talletia.softda.modules.message.event;

public class LanguageChangeEvent {
    private boolean isCh = true;

    public LanguageChangeEvent(boolean isCh) {
        this.isCh = isCh;
    }

    public boolean isCh() {
        return isCh;
    }

    @Override
    public String toString() {
        return "LanguageChangeEvent{" +
                "isCh=" + isCh +
                '}';
    }
}
