/*
 * Launch options for a React Native container; defaults: production, offline, no dev support.
 */
package cn.com.talletia.router.rn

data class RNContainerConfig(
        val isTestEnv: Boolean = false,
        val offline: Boolean = true,
        val isDevSupport: Boolean = false)
