/*
 * Defines the base address constant for the account gateway service.
 */
package cn.com.talletia.account

const val GETACCOUNT_SERVER  = "https://gateway.example/account-bff/"
