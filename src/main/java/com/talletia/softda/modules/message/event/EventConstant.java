/*
 * Two distinct int target codes: 1 for the chat activity and 2 for the combine detail activity.
 */
package com.talletia.softda.modules.message.event;

public class EventConstant {
    public static final int TARGET_CHAT_ACTIVITY = 1;
    public static final int TARGET_COMBINE_DETAIL_ACTIVITY = 2;
}
