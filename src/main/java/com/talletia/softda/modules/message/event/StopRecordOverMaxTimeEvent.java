package com.talletia.softda.modules.message.event;

/**
 * The voice recording reached its longest time and stops.
 */
public class StopRecordOverMaxTimeEvent
{
}
