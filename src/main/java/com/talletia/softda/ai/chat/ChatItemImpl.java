/*
 * Implements RobotCallbacks.RobotListener but declares no fields or methods of its own.
 */
package com.talletia.softda.ai.chat;

import com.talletia.softda.ai.contract.RobotCallbacks;

public class ChatItemImpl implements RobotCallbacks.RobotListener {

}
