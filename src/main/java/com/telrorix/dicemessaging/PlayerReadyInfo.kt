/*
 * A player id and type with its duration, carried as a string.
 */
package com.telrorix.dicemessaging

data class PlayerReadyInfo(
    val id: String,
    val type: String,
    val duration: String
)
