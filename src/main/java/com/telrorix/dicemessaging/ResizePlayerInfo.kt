package com.telrorix.dicemessaging

/**
 * Margins of the player in its parent; null keeps that margin as it is.
 */
data class ResizePlayerInfo(
    val marginLeft: Int?,
    val marginTop: Int?,
    val marginRight: Int?,
    val marginBottom: Int?
)
