/*
 * Keeps the open flag given at construction; there is no getter, so toString, which labels it
 * isOpen, is its only reader.
 */
package com.talletia.softda.sdk_ucsp.event;

public class ConfOpenCameraEvent
{
    public ConfOpenCameraEvent(boolean isOpen)
    {
        this.open = isOpen;
    }

    private boolean open;

    @Override
    public String toString()
    {
        return "ConfOpenCameraEvent{" +
                "isOpen=" + open +
                '}';
    }
}
