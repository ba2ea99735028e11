/*
 * An enabled flag and the id of the audio track, which may be null.
 */
package com.telrorix.dicemessaging

data class SetPlayerAudioTracksInfo(
    val enabled: Boolean,
    val audioTrackId: String?
)
