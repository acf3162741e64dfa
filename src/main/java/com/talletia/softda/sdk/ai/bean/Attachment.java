package com.talletia.softda.sdk.ai.bean;

/**
 * A file attached to a robot's answer: its id and name.
 */
public class Attachment implements Cloneable {
    public String attachmentId;
    public String attachmentName;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "Attachment{" + "attachmentId='" + attachmentId + '\'' + ", attachmentName='" + attachmentName + '\'' + '}';
    }
}
