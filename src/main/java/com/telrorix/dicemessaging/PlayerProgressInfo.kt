/*
 * Progress of a player by id and type; every playback figure may be null.
 */
package com.telrorix.dicemessaging

data class PlayerProgressInfo(
    val id: String,
    val type: String,
    val progress: Float?,
    val currentPosition: Long?,
    val duration: Long?,
    val isAtLiveEdge: Boolean?,
    val windowStartTime: Long?
)
