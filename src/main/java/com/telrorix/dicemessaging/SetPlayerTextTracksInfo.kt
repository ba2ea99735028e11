package com.telrorix.dicemessaging

/**
 * lang is null to keep the current text track language.
 */
data class SetPlayerTextTracksInfo(
    val enabled: Boolean,
    val lang: String?
)
