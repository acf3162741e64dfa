/*
 * Carries an AccountStatus as a LiveEvent for the live event bus.
 */
package cn.com.talletia.account

import com.jeremyliao.liveeventbus.core.LiveEvent

data class AccountEvent(val accountStatus: AccountStatus): LiveEvent
