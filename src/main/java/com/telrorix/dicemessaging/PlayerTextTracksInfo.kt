/*
 * Text track state: an enabled flag, the available tracks and the enabled track, both nullable;
 * every track field may be null.
 */
package com.telrorix.dicemessaging

data class PlayerTextTracksInfo(
    val enabled: Boolean,
    val availableTextTracks: List<TextTrack>?,
    val enabledTextTrack: TextTrack?
) {
    data class TextTrack(
        val kind: String?,
        val label: String?,
        val lang: String?,
        val src: String?
    )
}
