/*
 * Holds process-wide meeting flags and a shared, mutable list of booked meeting members that other
 * code reads and writes directly.
 */
package com.talletia.softda.util;

import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;

import java.util.ArrayList;
import java.util.List;

public class MeetingState {
    public static boolean featureEnabled = true;
    public static List<BookMeetingMember> bookMeetingMembers = new ArrayList<>();
    public static boolean isInMeeting = false;
    public static boolean isMeetingStarted = false;
}
