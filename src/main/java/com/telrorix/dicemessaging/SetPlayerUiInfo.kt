/*
 * All three fields are nullable and default to null.
 */
package com.telrorix.dicemessaging

data class SetPlayerUiInfo(
    val isCurrentPositionVisible: Boolean? = null,
    val isNowPlayingVisible: Boolean? = null,
    val fullScreenTimeBarMarginStartInDp: Float? = null
)
