/*
 * A player id and whether that player is in picture-in-picture.
 */
package com.telrorix.dicemessaging

data class PlayerPipInfo(
    val id: String,
    val isInPip: Boolean
)
