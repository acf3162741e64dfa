package com.talletia.softda.modules.message.event;

/**
 * The voice recording's volume and elapsed seconds, for the recording dialog.
 */
public class RefreshVoiceVolumEvent
{
    private int volume;
    private int seconds;

    public RefreshVoiceVolumEvent(int volume, int seconds)
    {
        this.volume = volume;
        this.seconds = seconds;
    }

    public int getVolume()
    {
        return volume;
    }

    public int getSeconds()
    {
        return seconds;
    }
}
