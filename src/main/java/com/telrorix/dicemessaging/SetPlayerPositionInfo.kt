package com.telrorix.dicemessaging

/**
 * position in milliseconds; timestamp, for live streams, is null when not given.
 */
data class SetPlayerPositionInfo(
    val position: Long,
    val timestamp: Long?
)
