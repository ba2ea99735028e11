/*
 * Converts DiceMessage objects into React Native bridge values that can be handed to JavaScript.
 * createJsData switches on the message subtype and calls the matching createReadableMap overload.
 * Each overload starts from createBaseMap, which holds the event name and messageId. Replies start
 * instead from createResponseMap, which also adds requestMessageId. The overload then adds its
 * payload through small WritableMap put helpers. Optional fields are usually written only when
 * non-null, so the key is missing rather than null, but some put calls pass nullable values
 * straight through. Each call builds new maps and keeps no state between calls.
 */
package com.ixvolio.utils

import com.telrorix.dicemessaging.DiceMessage
import com.telrorix.dicemessaging.DiceMessage.*
import com.telrorix.dicemessaging.EnableState
import com.telrorix.dicemessaging.PlayerAudioTracksInfo.AudioTrack
import com.telrorix.dicemessaging.PlayerInfo
import com.telrorix.dicemessaging.PlayerState
import com.telrorix.dicemessaging.PlayerTextTracksInfo.TextTrack
import com.telrorix.dicemessaging.VisibleState
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import okhttp3.internal.toHexString

/**
 * Kotlin smart-casts `this` in each branch, so each `is` branch calls the overload for that exact
 * type. Any subtype without a branch falls to else and gets a map with only "event", with no
 * messageId. The return type is Any? because a CustomMessage payload is passed back as is and may
 * be any value, including null.
 */
fun DiceMessage.createJsData(): Any? = when (this) {
    is MessagingSystemReadyMessage -> createReadableMap(this)
    is RequestErrorMessage -> createReadableMap(this)
    is GetPlayerInfoMessage -> createReadableMap(this)
    is PlayerInfoMessage -> createReadableMap(this)
    is PlayVideoMessage -> createReadableMap(this)
    is PlayerPlayingMessage -> createReadableMap(this)
    is PauseVideoMessage -> createReadableMap(this)
    is PlayerPausedMessage -> createReadableMap(this)
    is LoadVideoMessage -> createReadableMap(this)
    is LoadNextVideoMessage -> createReadableMap(this)
    is LoadPreviousVideoMessage -> createReadableMap(this)
    is VideoLoadedMessage -> createReadableMap(this)
    is GetPlayerIsFullScreenMessage -> createReadableMap(this)
    is SetPlayerFullScreenMessage -> createReadableMap(this)
    is PlayerFullScreenStateMessage -> createReadableMap(this)
    is GetPlayerVolumeMessage -> createReadableMap(this)
    is SetPlayerVolumeMessage -> createReadableMap(this)
    is PlayerVolumeInfoMessage -> createReadableMap(this)
    is GetPlayerTextTracksMessage -> createReadableMap(this)
    is SetPlayerTextTracksMessage -> createReadableMap(this)
    is PlayerTextTracksInfoMessage -> createReadableMap(this)
    is GetPlayerAudioTracksMessage -> createReadableMap(this)
    is SetPlayerAudioTracksMessage -> createReadableMap(this)
    is PlayerAudioTracksInfoMessage -> createReadableMap(this)
    is SetPlayerAnnotationsMessage -> createReadableMap(this)
    is SetPlayerPositionMessage -> createReadableMap(this)
    is PlayerProgressMessage -> createReadableMap(this)
    is SetPlayerUiMessage -> createReadableMap(this)
    is PlayerSeekedMessage -> createReadableMap(this)
    is PlayerReadyMessage -> createReadableMap(this)
    is PlayerBufferMessage -> createReadableMap(this)
    is PlayerErrorMessage -> createReadableMap(this)
    is PlayerEndedMessage -> createReadableMap(this)
    is PlayerCastStateMessage -> createReadableMap(this)
    is PlayerPipStateMessage -> createReadableMap(this)
    is MutePlayer -> createReadableMap(this)
    is UnMutePlayer -> createReadableMap(this)
    is ResizePlayer -> createReadableMap(this)
    is PlayerExitMessage -> createReadableMap(this)
    is EnablePlayerControlsMessage -> createReadableMap(this)
    is DisablePlayerControlsMessage -> createReadableMap(this)
    is PlayerControlsStateMessage -> createReadableMap(this)
    is GetEpgMessage -> createReadableMap(this)
    is EpgInfoMessage -> createReadableMap(this)
    is SendTrackMessage -> createReadableMap(this)
    is SendTrackResponseMessage -> createReadableMap(this)
    is PluginVisibilityMessage -> createReadableMap(this)
    is GetCurrentVideoMessage -> createReadableMap(this)
    is CurrentVideoMessage -> createReadableMap(this)
    is GetAppThemeMessage -> createReadableMap(this)
    is AppThemeMessage -> createReadableMap(this)
    is GetAppTranslationsMessage -> createReadableMap(this)
    is AppTranslationsMessage -> createReadableMap(this)
    is GetApiConfigMessage -> createReadableMap(this)
    is ApiConfigMessage -> createReadableMap(this)
    is CustomMessage -> createJsData(this)
    else -> Arguments.createMap().apply { putMessageName(name) }
}

/**
 * Request and command messages that carry no payload return the base map alone, so JS receives
 * just "event" and "messageId".
 */
private fun createReadableMap(message: MessagingSystemReadyMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: RequestErrorMessage): ReadableMap {
    // As a response, this map also carries requestMessageId, which JS can use to match the error
    // to the request that caused it.
    return createResponseMap(message).apply {
        putAny("error", message.error)
    }
}

private fun createReadableMap(message: GetPlayerInfoMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: PlayerInfoMessage): ReadableMap {
    // The player info fields are flattened onto the top level of the response rather than nested
    // under their own key.
    return createResponseMap(message).apply {
        putPlayerInfo(message.playerInfo)
    }
}

private fun createReadableMap(message: PlayVideoMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: PlayerPlayingMessage): ReadableMap {
    // Playing, paused, buffer and ended messages all share putPlayerState, so JS reads the same
    // id/type/state/progress keys from each.
    return createResponseMap(message).apply {
        putPlayerState(message.playerState)
    }
}

private fun createReadableMap(message: PauseVideoMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: PlayerPausedMessage): ReadableMap {
    return createResponseMap(message).apply {
        putPlayerState(message.playerState)
    }
}

private fun createReadableMap(message: LoadVideoMessage): ReadableMap {
    return createBaseMap(message).apply {
        // The video id is sent under the plain "id" key, the same key used by the other messages
        // that carry an id.
        putId(message.videoId)
    }
}

private fun createReadableMap(message: LoadNextVideoMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: LoadPreviousVideoMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: VideoLoadedMessage): ReadableMap {
    // Reuses putPlayerInfo on videoInfo, so a loaded video has the same key layout as a
    // PlayerInfoMessage.
    return createResponseMap(message).apply {
        putPlayerInfo(message.videoInfo)
    }
}

private fun createReadableMap(message: GetPlayerIsFullScreenMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: SetPlayerFullScreenMessage): ReadableMap {
    return createBaseMap(message).apply {
        // The boolean goes through EnableState and is stored as a string under "state", not as a
        // boolean "isFullScreen" key.
        putEnableState(message.isFullScreen)
    }
}

private fun createReadableMap(message: PlayerFullScreenStateMessage): ReadableMap {
    return createResponseMap(message).apply {
        putEnableState(message.isFullScreen)
    }
}

private fun createReadableMap(message: GetPlayerVolumeMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: SetPlayerVolumeMessage): ReadableMap {
    return createBaseMap(message).apply {
        // The volume Float is widened to Double because bridge maps hold only double numbers.
        putVolume(message.setVolumePayload.volume)
        // persist is optional. When it is null the key is left out, so JS can tell "not given"
        // apart from false.
        message.setVolumePayload.persist?.let {
            putBoolean("persist", it)
        }
    }
}

private fun createReadableMap(message: PlayerVolumeInfoMessage): ReadableMap {
    return createResponseMap(message).apply {
        putVolume(message.volume)
    }
}

private fun createReadableMap(message: GetPlayerTextTracksMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: SetPlayerTextTracksMessage): ReadableMap {
    return createBaseMap(message).apply {
        putEnableState(message.setTextTracksInfo.enabled)
        putString("lang", message.setTextTracksInfo.lang)
    }
}

private fun createReadableMap(message: PlayerTextTracksInfoMessage): ReadableMap {
    return createResponseMap(message).apply {
        putEnableState(message.textTracksInfo.enabled)

        // putArray is called even when the track list is null, so the key is present with a null
        // value. putPlayerInfo instead leaves its subtitle array out.
        putArray(
            "availableTextTracks",
            message.textTracksInfo.availableTextTracks?.let(::textTrackArrayToReadableArray),
        )

        // The enabled track follows the same rule: a null track gives an explicit null under
        // "enabledTextTrack".
        putMap(
            "enabledTextTrack",
            message.textTracksInfo.enabledTextTrack?.let(::toReadableMap),
        )
    }
}

private fun createReadableMap(message: GetPlayerAudioTracksMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: SetPlayerAudioTracksMessage): ReadableMap {
    return createBaseMap(message).apply {
        putEnableState(message.setAudioTracksInfo.enabled)
        putString("audioTrackId", message.setAudioTracksInfo.audioTrackId)
    }
}

private fun createReadableMap(message: PlayerAudioTracksInfoMessage): ReadableMap {
    return createResponseMap(message).apply {
        putEnableState(message.audioTracksInfo.enabled)

        // The audio track arrays follow the same null rules as the text track response above.
        putArray(
            "availableAudioTracks",
            message.audioTracksInfo.availableAudioTracks?.let(::audioTrackArrayToReadableArray),
        )

        putMap(
            "enabledAudioTrack",
            message.audioTracksInfo.enabledAudioTrack?.let(::toReadableMap),
        )
    }
}

private fun createReadableMap(message: SetPlayerAnnotationsMessage): ReadableMap {
    return createBaseMap(message).apply {
        // Annotations become one map each, pushed in list order. An empty list still yields an
        // empty "annotations" array.
        val annotations = Arguments.createArray()
        message.info.annotations.forEach { annotation ->
            annotations.pushMap(
                Arguments.createMap().apply {
                    putBoolean("clickable", annotation.clickable)

                    // Each nullable styling field is written only when set, so JS sees no key
                    // rather than null.
                    annotation.drawableResId?.let {
                        putInt("drawableResId", it)
                    }

                    annotation.drawableSizeInDp?.let {
                        // drawableSizeInDp is sent under "drawableSize", and marginVerticalDp
                        // below is sent under "marginVertical". The JS keys drop the unit suffix.
                        putDouble("drawableSize", it.toDouble())
                    }

                    putString("horizontalPosition", annotation.horizontalPosition)
                    putDouble("marginVertical", annotation.marginVerticalDp.toDouble())
                    putString("name", annotation.name)
                    // position and liveTimestamp are turned to text with toString(), so JS
                    // receives them as strings, not numbers.
                    putString("position", annotation.position.toString())
                    putString("timestamp", annotation.liveTimestamp.toString())
                    putBoolean("scrubSticky", annotation.scrubSticky)
                    putBoolean("showOnFullScreenOnly", annotation.showOnFullScreenOnly)
                    putString("text", annotation.text)

                    annotation.textColor?.let {
                        putInt("textColor", it)
                    }

                    annotation.textSizeSp?.let {
                        putDouble("textSize", it.toDouble())
                    }

                    putString("thumbnailUrl", annotation.thumbnailUrl)
                    putString("type", annotation.type)
                    putString("verticalPosition", annotation.verticalPosition)
                },
            )
        }
        putArray("annotations", annotations)
    }
}

private fun createReadableMap(message: SetPlayerPositionMessage): ReadableMap {
    return createBaseMap(message).apply {
        // position is always sent as a double. The timestamp is added only when present.
        putDouble("position", message.setPositionPayload.position.toDouble())
        message.setPositionPayload.timestamp?.let {
            putDouble("timestamp", it.toDouble())
        }
    }
}

private fun createReadableMap(message: PlayerProgressMessage): ReadableMap {
    // Every optional progress field is checked on its own, so a progress event may carry any
    // subset of these keys beyond id and type.
    return createResponseMap(message).apply {
        putId(message.progressInfo.id)
        putType(message.progressInfo.type)

        message.progressInfo.isAtLiveEdge?.let {
            putBoolean("isAtLiveEdge", it)
        }

        // Uses the same helper as putPlayerState, so "progress" has the same meaning and is left
        // out when null in both places.
        putProgressIfNonNull(message.progressInfo.progress)

        message.progressInfo.currentPosition?.let {
            putDouble("currentPosition", it.toDouble())
        }

        message.progressInfo.duration?.let {
            putDouble("duration", it.toDouble())
        }

        message.progressInfo.windowStartTime?.let {
            putDouble("windowStartTime", it.toDouble())
        }
    }
}

private fun createReadableMap(message: SetPlayerUiMessage): ReadableMap {
    // Each UI flag is optional. If all are null, the map holds only "event" and "messageId".
    return createBaseMap(message).apply {
        message.uiInfo.isCurrentPositionVisible?.let {
            putBoolean("isCurrentPositionVisible", it)
        }
        message.uiInfo.isNowPlayingVisible?.let {
            putBoolean("isNowPlayingVisible", it)
        }
        message.uiInfo.fullScreenTimeBarMarginStartInDp?.let {
            putDouble("fullScreenTimeBarMarginStartInDp", it.toDouble())
        }
    }
}

private fun createReadableMap(message: PlayerSeekedMessage): ReadableMap {
    // Built from createBaseMap, so this event has no requestMessageId. "from" and "to" are passed
    // as the strings given.
    return createBaseMap(message).apply {
        putId(message.seekInfo.id)
        putType(message.seekInfo.type)
        putString("from", message.seekInfo.from)
        putString("to", message.seekInfo.to)
    }
}

private fun createReadableMap(message: PlayerReadyMessage): ReadableMap {
    return createBaseMap(message).apply {
        putId(message.readyInfo.id)
        putType(message.readyInfo.type)
        // duration is passed through as a string, unlike the numeric duration in
        // PlayerProgressMessage.
        putString("duration", message.readyInfo.duration)
    }
}

private fun createReadableMap(message: PlayerBufferMessage): ReadableMap {
    return createBaseMap(message).apply {
        putPlayerState(message.state)
    }
}

private fun createReadableMap(message: PlayerErrorMessage): ReadableMap {
    return createBaseMap(message).apply {
        // "message" here is the error text. It is separate from the "event" key that holds the
        // message name.
        putString("code", message.errorInfo.code)
        putString("message", message.errorInfo.message)
    }
}

private fun createReadableMap(message: PlayerEndedMessage): ReadableMap {
    return createBaseMap(message).apply {
        putPlayerState(message.state)
    }
}

private fun createReadableMap(message: PlayerCastStateMessage): ReadableMap {
    return createBaseMap(message).apply {
        // The cast state string is stored as is under "state", with no EnableState mapping.
        putState(message.state)
    }
}

private fun createReadableMap(message: PlayerPipStateMessage): ReadableMap {
    return createBaseMap(message).apply {
        putId(message.pipInfo.id)
        // isInPip is mapped through EnableState into "state", next to the pip session id.
        putEnableState(message.pipInfo.isInPip)
    }
}

private fun createReadableMap(message: MutePlayer): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: UnMutePlayer): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: ResizePlayer): ReadableMap {
    // Each margin is an Int written only when set, so JS can tell an unset margin apart from an
    // explicit 0.
    return createBaseMap(message).apply {
        message.info.marginLeft?.let {
            putInt("marginLeft", it)
        }

        message.info.marginRight?.let {
            putInt("marginRight", it)
        }

        message.info.marginTop?.let {
            putInt("marginTop", it)
        }

        message.info.marginBottom?.let {
            putInt("marginBottom", it)
        }
    }
}

private fun createReadableMap(message: PlayerExitMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: EnablePlayerControlsMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: DisablePlayerControlsMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: PlayerControlsStateMessage): ReadableMap {
    // Unlike the enable/disable commands above, the controls state response carries a "state"
    // string and requestMessageId.
    return createResponseMap(message).apply {
        putState(message.state)
    }
}

private fun createReadableMap(message: EpgInfoMessage): ReadableMap {
    return createResponseMap(message).apply {
        putString("epg", message.epgInfo.epg)
    }
}

private fun createReadableMap(message: GetEpgMessage): ReadableMap {
    // The EPG request sends the channel id with "from" and "to" strings as given.
    return createBaseMap(message).apply {
        putId(message.getEpgInfo.id)
        putString("from", message.getEpgInfo.from)
        putString("to", message.getEpgInfo.to)
    }
}

private fun createReadableMap(message: SendTrackMessage): ReadableMap {
    return createBaseMap(message).apply {
        putString("eventName", message.trackEvent.eventName)
        // eventData is written with putAny only when present. eventName is always written.
        message.trackEvent.eventData?.let {
            putAny("eventData", it)
        }
    }
}

private fun createReadableMap(message: SendTrackResponseMessage): ReadableMap {
    return createResponseMap(message).apply {
        putString("eventName", message.trackEvent.eventName)
        message.trackEvent.eventData?.let {
            putAny("eventData", it)
        }
    }
}

private fun createReadableMap(message: PluginVisibilityMessage): ReadableMap {
    return createBaseMap(message).apply {
        // The boolean goes through VisibleState and is stored as a string under "state".
        putVisibleState(message.visible)
    }
}

private fun createReadableMap(message: GetCurrentVideoMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: CurrentVideoMessage): ReadableMap {
    return createResponseMap(message).apply {
        // Only the current video's id is sent.
        putId(message.videoInfo.id)
    }
}

private fun createReadableMap(message: GetAppThemeMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: AppThemeMessage): ReadableMap {
    return createResponseMap(message).apply {
        // Each colour becomes "#" plus its lowercase hex digits with no zero padding. For example,
        // an Int 0x00123456 gives "#123456", a negative Int such as 0xFF2196F3 gives all 8 digits,
        // "#ff2196f3", and null stays null.
        putString("primaryColor", message.themeInfo.primaryColor?.let { "#${it.toHexString()}" })
        putString("secondaryColor", message.themeInfo.secondaryColor?.let { "#${it.toHexString()}" })
        putString("tertiaryColor", message.themeInfo.tertiaryColor?.let { "#${it.toHexString()}" })
        putString("backgroundColor", message.themeInfo.backgroundColor?.let { "#${it.toHexString()}" })
    }
}

private fun createReadableMap(message: GetAppTranslationsMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: AppTranslationsMessage): ReadableMap {
    return createResponseMap(message).apply {
        // run builds a nested map with one string entry per translation. An empty translations map
        // still gives an empty "translations" object.
        putMap("translations", run {
            val translations = Arguments.createMap()
            message.translationsInfo.translations.forEach { (key, value) ->
                translations.putString(key, value)
            }
            translations
        })
    }
}


private fun createReadableMap(message: GetApiConfigMessage): ReadableMap {
    return createBaseMap(message)
}

private fun createReadableMap(message: ApiConfigMessage): ReadableMap {
    return createResponseMap(message).apply {
        // Some JS keys differ from the property names: serverUrl is sent as "apiHost", and the
        // subscribe key and channel name keys use "pubnub" in lower case. JS reads these exact
        // spellings.
        putString("realm", message.apiConfigInfo.realm)
        putString("authorization", message.apiConfigInfo.authorization)
        putString("pubNubUserId", message.apiConfigInfo.pubNubUserId)
        putString("pubnubSubscribeKey", message.apiConfigInfo.pubNubSubscribeKey)
        putString("pubnubChannelName", message.apiConfigInfo.pubNubChannelName)
        putString("apiHost", message.apiConfigInfo.serverUrl)
    }
}

/**
 * Map payloads are turned into a WritableMap and then tagged with the message name. Because
 * putMessageName runs afterwards, it overwrites any "event" key the payload had. No messageId is
 * added. Any other payload, such as a string, a list or null, is returned unchanged with no event
 * name.
 */
private fun createJsData(message: CustomMessage) = when (val payload = message.payload) {
    is Map<*, *> -> payload.toWritableMap().apply {
        putMessageName(message.name)
    }

    else -> payload
}

/**
 * Response maps are base maps plus requestMessageId, which links the reply back to its request.
 */
private fun createResponseMap(message: ResponseDiceMessage) = createBaseMap(message).apply {
    putString("requestMessageId", message.requestMessageId)
}

/**
 * Every map built here starts with these two keys. "event" holds the message name that JS
 * dispatches on.
 */
private fun createBaseMap(message: DiceMessage) = Arguments.createMap().apply {
    putMessageName(message.name)
    putString("messageId", message.messageId)
}

/**
 * Writes the player state fields flat onto the target map. progress is added only when non-null.
 */
private fun WritableMap.putPlayerState(playerState: PlayerState) {
    putId(playerState.id)
    putType(playerState.type)
    putState(playerState.state)

    putProgressIfNonNull(playerState.progress)
}

private fun WritableMap.putPlayerInfo(playerInfo: PlayerInfo) {
    putId(playerInfo.id)
    putType(playerInfo.type)
    putString("title", playerInfo.title)
    putState(playerInfo.state)
    putProgressIfNonNull(playerInfo.progress)

    // Unlike the track info responses, a null subtitle list leaves "availableSubtitles" out
    // instead of writing null.
    playerInfo.availableSubtitles?.let(::textTrackArrayToReadableArray)?.let {
        putArray("availableSubtitles", it)
    }

    // subtitles is passed straight to putString, while the later optional fields are left out when
    // null.
    putString("subtitles", playerInfo.subtitles)

    playerInfo.enabledSubtitles?.let {
        putInt("enabledSubtitles", it)
    }

    playerInfo.pip?.let {
        putBoolean("pip", it)
    }

    playerInfo.extras?.let {
        putAny("extras", it)
    }
}

/**
 * The message name goes under "event" rather than "name".
 */
private fun WritableMap.putMessageName(name: String) = putString("event", name)

private fun WritableMap.putId(id: String) = putString("id", id)

private fun WritableMap.putType(type: String) = putString("type", type)

/**
 * state is nullable. A null state is stored as an explicit null under "state" rather than being
 * left out.
 */
private fun WritableMap.putState(state: String?) = putString("state", state)

/**
 * Widening keeps the Float's binary value, so 0.7f reaches JS as about 0.699999988, not exactly
 * 0.7.
 */
private fun WritableMap.putVolume(volume: Float) = putDouble("volume", volume.toDouble())

private fun WritableMap.putProgressIfNonNull(progress: Float?) {
    progress?.let { putDouble("progress", it.toDouble()) }
}

/**
 * The Boolean is turned into a state string by EnableState.getState and then stored under "state".
 */
private fun WritableMap.putEnableState(enabled: Boolean) {
    putState(EnableState.getState(enabled))
}

private fun WritableMap.putVisibleState(visible: Boolean) {
    putState(VisibleState.getState(visible))
}

/**
 * Track order is kept. An empty list gives an empty array, never null.
 */
private fun textTrackArrayToReadableArray(tracks: List<TextTrack>): WritableArray {
    return Arguments.createArray().apply {
        tracks.forEach { pushMap(toReadableMap(it)) }
    }
}

/**
 * The TextTrack and AudioTrack overloads differ only by parameter type. The ::toReadableMap
 * references resolve through the list's element type.
 */
private fun toReadableMap(textTrack: TextTrack): WritableMap {
    return Arguments.createMap().apply {
        putString("kind", textTrack.kind)
        putString("label", textTrack.label)
        putString("lang", textTrack.lang)
        putString("src", textTrack.src)
    }
}

private fun audioTrackArrayToReadableArray(tracks: List<AudioTrack>): WritableArray {
    return Arguments.createArray().apply {
        tracks.forEach { pushMap(toReadableMap(it)) }
    }
}

/**
 * Audio tracks carry an "id" key in place of the text track's "kind" and "src".
 */
private fun toReadableMap(audioTrack: AudioTrack): WritableMap {
    return Arguments.createMap().apply {
        putString("id", audioTrack.id)
        putString("label", audioTrack.label)
        putString("lang", audioTrack.lang)
    }
}
