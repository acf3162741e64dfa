/*
 * Carries no fields or methods; only its type is meaningful here.
 */
package com.talletia.softda.sdk_ucsp.event;

public class ConfSpeakerEvent
{
}
