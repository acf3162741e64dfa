/*
 * The five flags are final and set only by the constructor, so an instance never changes once it
 * is posted; the getters read them back and toString prints each flag by name.
 */
package com.talletia.softda.sdk_ucsp.event;

/**
 * The audio devices present after a route change, and whether the loudspeaker is on; posted by
 * AudioRouteController to the conference screen and its audio fragments.
 */
public class AudioStateEvent
{
    /**
     * Each flag stands alone: nothing here checks that the flags agree, such as a microphone flag
     * being set only when its device flag is.
     */
    private final boolean wiredHeadsetConnected;

    private final boolean wiredMicConnected;

    private final boolean bluetoothConnected;

    private final boolean bluetoothMicConnected;

    private final boolean speakerOn;

    /**
     * All five parameters are booleans, so arguments passed in the wrong order still compile;
     * callers must follow this exact order: wired headset, wired mic, bluetooth, bluetooth mic,
     * speaker.
     */
    public AudioStateEvent(boolean wiredHeadsetConnected, boolean wiredMicConnected, boolean bluetoothConnected,
            boolean bluetoothMicConnected, boolean speakerOn)
    {
        this.wiredHeadsetConnected = wiredHeadsetConnected;
        this.wiredMicConnected = wiredMicConnected;
        this.bluetoothConnected = bluetoothConnected;
        this.bluetoothMicConnected = bluetoothMicConnected;
        this.speakerOn = speakerOn;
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

    public boolean isSpeakerOn()
    {
        return speakerOn;
    }

    @Override
    public String toString()
    {
        // The printed names are shortened, so wiredHeadset stands for wiredHeadsetConnected, and
        // so on.
        return "AudioStateEvent{wiredHeadset=" + wiredHeadsetConnected + ", wiredMic=" + wiredMicConnected
                + ", bluetooth=" + bluetoothConnected + ", bluetoothMic=" + bluetoothMicConnected
                + ", speakerOn=" + speakerOn + '}';
    }
}
