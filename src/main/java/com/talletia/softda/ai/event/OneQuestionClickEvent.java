package com.talletia.softda.ai.event;

/**
 * A question was tapped in the robot chat: its text, the type of card it came from and the card's
 * extra content.
 */
public class OneQuestionClickEvent {
    private String text;
    private int type;
    private String extra;

    public OneQuestionClickEvent(String text, int type, String extra) {
        this.text = text;
        this.type = type;
        this.extra = extra;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
