package com.telrorix.dicemessaging

import com.telrorix.dicemessaging.PlayerTextTracksInfo.TextTrack

/**
 * The player as an overlay sees it; pip is null when the player did not say.
 */
data class PlayerInfo(
    val id: String,
    val type: String,
    val title: String?,
    val state: String?,
    val progress: Float?,
    val availableSubtitles: List<TextTrack>?,
    val enabledSubtitles: Int?,
    val subtitles: String?,
    val pip: Boolean?,
    val extras: Map<String, Any?>?
)
