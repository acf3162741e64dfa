/*
 * Holds one public, mutable String to be posted as an event.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

public class TextEvent {

    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
