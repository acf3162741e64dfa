/*
 * Adds nothing to OnPositionChangedListener; implementers only supply onPositionChanged.
 */
package com.talletia.ztetoutiao.utils.listener

interface PositionChangedListener : OnPositionChangedListener
