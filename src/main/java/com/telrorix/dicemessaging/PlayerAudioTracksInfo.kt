/*
 * Audio track state: an enabled flag, the available tracks and the enabled track, both nullable.
 */
package com.telrorix.dicemessaging

data class PlayerAudioTracksInfo(
    val enabled: Boolean,
    val availableAudioTracks: List<AudioTrack>?,
    val enabledAudioTrack: AudioTrack?
) {
    data class AudioTrack(
        val id: String?,
        val label: String?,
        val lang: String?
    )
}
