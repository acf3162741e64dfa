/*
 * Callback with two outcomes and no payload, for success or failure.
 */
package com.talletia.ztetransiturl.navigation

interface TransitCallback
{
    fun onSuccess()
    fun onFailure()
}
