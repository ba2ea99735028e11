/*
 * The id of a video and whether it is live.
 */
package com.telrorix.dicemessaging

data class CurrentVideoInfo(
    val id: String,
    val isLive: Boolean
)
