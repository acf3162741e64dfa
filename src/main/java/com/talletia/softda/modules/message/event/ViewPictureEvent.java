/*
 * Event asking to view a picture at a list position, with an optional post tag. The user URI goes
 * to BaseMsgEvent.
 */
package com.talletia.softda.modules.message.event;

public class ViewPictureEvent extends BaseMsgEvent {
    private int position;

    private String postTag;

    /**
     * With this constructor postTag stays null, so toString prints postTag='null'.
     */
    public ViewPictureEvent(String userUri, int position) {
        super(userUri);
        this.position = position;
    }

    public ViewPictureEvent(String userUri, int position, String postTag) {
        super(userUri);
        this.position = position;
        this.postTag = postTag;
    }

    public int getPosition() {
        return position;
    }

    public String getPostTag() {
        return postTag;
    }

    @Override
    public String toString() {
        // sessionUri is the inherited field; it is read directly here.
        return "ViewPictureEvent{" +
                "position=" + position +
                ", postTag='" + postTag + '\'' +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
