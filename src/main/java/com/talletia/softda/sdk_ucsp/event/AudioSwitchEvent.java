/*
 * Holds a switch request as one int code and four device flags, all final and set only by the
 * constructor. Unlike AudioStateEvent it has no speaker flag, so the requested output is carried
 * by eventType alone.
 */
package com.talletia.softda.sdk_ucsp.event;

/**
 * Asks the conference screen to switch the audio output: the event type is 110005 for the
 * loudspeaker and 110004 for the earpiece or headset, sent with the devices present.
 */
public class AudioSwitchEvent
{
    /**
     * The constructor accepts any int here; nothing limits the value to the two codes named above.
     */
    private final int eventType;

    private final boolean wiredHeadsetConnected;

    private final boolean wiredMicConnected;

    private final boolean bluetoothConnected;

    private final boolean bluetoothMicConnected;

    /**
     * The device flags come in the same order as in AudioStateEvent, and there is no trailing
     * speakerOn.
     */
    public AudioSwitchEvent(int eventType, boolean wiredHeadsetConnected, boolean wiredMicConnected,
            boolean bluetoothConnected, boolean bluetoothMicConnected)
    {
        this.eventType = eventType;
        this.wiredHeadsetConnected = wiredHeadsetConnected;
        this.wiredMicConnected = wiredMicConnected;
        this.bluetoothConnected = bluetoothConnected;
        this.bluetoothMicConnected = bluetoothMicConnected;
    }

    public int getEventType()
    {
        return eventType;
    }

    public boolean isWiredHeadsetConnected()
    {
        return wiredHeadsetConnected;
    }

    public boolean isWiredMicConnected()
    {
        return wiredMicConnected;
    }

    public boolean isBluetoothConnected()
    {
        return bluetoothConnected;
    }

    public boolean isBluetoothMicConnected()
    {
        return bluetoothMicConnected;
    }

    @Override
    public String toString()
    {
        // The printed names are shortened in the same way as in AudioStateEvent.
        return "AudioSwitchEvent{eventType=" + eventType + ", wiredHeadset=" + wiredHeadsetConnected
                + ", wiredMic=" + wiredMicConnected + ", bluetooth=" + bluetoothConnected
                + ", bluetoothMic=" + bluetoothMicConnected + '}';
    }
}
