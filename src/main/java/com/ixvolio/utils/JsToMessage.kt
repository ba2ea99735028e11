/*
 * Converts maps that arrive from the React Native bridge into typed DiceMessage values.
 * toDiceMessage reads the "event" key and picks one private builder for each event name. Each
 * builder pulls its fields through small key-reading helpers such as getMessageId, getId and
 * getState, which supply defaults when a key is absent. Nested payloads such as player info,
 * tracks, annotations, theme and API config are built by shared create* helpers lower in the file.
 * Unrecognised event names fall through to a CustomMessage that carries the whole map, and no
 * state is kept between calls.
 */
package com.ixvolio.utils

import android.graphics.Color
import com.telrorix.dicemessaging.ApiConfigInfo
import com.telrorix.dicemessaging.AppThemeInfo
import com.telrorix.dicemessaging.CurrentVideoInfo
import com.telrorix.dicemessaging.DiceMessage
import com.telrorix.dicemessaging.EnableState
import com.telrorix.dicemessaging.EpgInfo
import com.telrorix.dicemessaging.GetEpgInfo
import com.telrorix.dicemessaging.InitOverlayInfo
import com.telrorix.dicemessaging.PlayerAudioTracksInfo
import com.telrorix.dicemessaging.PlayerErrorInfo
import com.telrorix.dicemessaging.PlayerInfo
import com.telrorix.dicemessaging.PlayerPipInfo
import com.telrorix.dicemessaging.PlayerProgressInfo
import com.telrorix.dicemessaging.PlayerReadyInfo
import com.telrorix.dicemessaging.PlayerSeekInfo
import com.telrorix.dicemessaging.PlayerState
import com.telrorix.dicemessaging.PlayerTextTracksInfo
import com.telrorix.dicemessaging.ResizePlayerInfo
import com.telrorix.dicemessaging.SetPlayerAnnotationsInfo
import com.telrorix.dicemessaging.SetPlayerAudioTracksInfo
import com.telrorix.dicemessaging.SetPlayerPositionInfo
import com.telrorix.dicemessaging.SetPlayerTextTracksInfo
import com.telrorix.dicemessaging.SetPlayerUiInfo
import com.telrorix.dicemessaging.SetPlayerVolumeInfo
import com.telrorix.dicemessaging.TrackEvent
import com.telrorix.dicemessaging.TranslationsInfo
import com.telrorix.dicemessaging.uuid
import com.telrorix.dicemessaging.VisibleState
import com.facebook.react.bridge.ReadableMap
import kotlin.math.roundToLong

/**
 * Returns null only when the map has no "event" string; any other unlisted name still yields a
 * message, because the else branch wraps the whole map as a CustomMessage. The name match is exact
 * and case-sensitive, so "player_paused" lands in the custom branch. MESSAGING_SYSTEM_READY
 * returns a shared object and reads no ids at all.
 */
fun ReadableMap.toDiceMessage(): DiceMessage? = when (getMessageNameOrNull() ?: return null) {
    "MESSAGING_SYSTEM_READY" -> DiceMessage.MessagingSystemReadyMessage
    "REQUEST_ERROR" -> createRequestErrorMessage()
    "INIT_OVERLAY" -> createInitOverlayMessage()
    "GET_CURRENT_PLAYER" -> createGetPlayerInfoMessage()
    "PLAY_PREVIOUS_VIDEO" -> createLoadPreviousVideoMessage()
    "PLAY_NEXT_VIDEO" -> createLoadNextVideoMessage()
    "PLAY_CURRENT_VIDEO" -> createPlayVideoMessage()
    "PAUSE_CURRENT_VIDEO" -> createPauseVideoMessage()
    "LOAD_VIDEO" -> createLoadVideoMessage()
    "GET_FULLSCREEN" -> createGetPlayerIsFullScreenMessage()
    "SET_FULLSCREEN" -> createSetPlayerFullScreenMessage()
    "SET_VOLUME" -> createSetPlayerVolumeMessage()
    "GET_VOLUME" -> createGetPlayerVolumeMessage()
    "GET_TEXT_TRACKS" -> createGetPlayerTextTracksMessage()
    "SET_TEXT_TRACKS" -> createSetPlayerTextTracksMessage()
    "GET_AUDIO_TRACKS" -> createGetPlayerAudioTracksMessage()
    "SET_AUDIO_TRACKS" -> createSetPlayerAudioTracksMessage()
    "SET_PLAYER_ANNOTATIONS" -> createSetPlayerAnnotationsMessage()
    "SET_POSITION" -> createSetPlayerPositionMessage()
    "SET_PLAYER_UI" -> createSetPlayerUiMessage()
    "MUTE_PLAYER" -> createMutePlayerMessage()
    "UNMUTE_PLAYER" -> createUnMutePlayerMessage()
    "ENABLE_PLAYER_DEFAULT_CONTROLS" -> createEnablePlayerControlsMessage()
    "DISABLE_PLAYER_DEFAULT_CONTROLS" -> createDisablePlayerControlsMessage()
    "GET_EPG" -> createGetEpgMessage()
    "TRACK" -> createSendTrackMessage()
    "TRACK_RESPONSE" -> createSendTrackResponseMessage()
    "RESIZE_PLAYER" -> createResizePlayerMessage()
    "PLUGIN_VISIBILITY" -> createPluginVisibilityMessage()
    "GET_CURRENT_VIDEO" -> createGetCurrentVideoMessage()
    "GET_APP_THEME" -> createGetAppThemeMessage()
    "GET_APP_TRANSLATIONS" -> createGetAppTranslationsMessage()
    "GET_API_CONFIG" -> createGetApiConfigMessage()
    "CURRENT_VIDEO" -> createCurrentVideoMessage()
    "PLAYER_PIP" -> createPlayerPipStateMessage()
    "PLAYER_EXIT" -> createPlayerExitMessage()
    "PLAYER_FULLSCREEN" -> createPlayerFullScreenStateMessage()
    "APP_TRANSLATIONS" -> createAppTranslationsMessage()
    "PLAYER_PROGRESS" -> createPlayerProgressMessage()
    "CURRENT_PLAYER" -> createPlayerInfoMessage()
    "PLAYER_ENDED" -> createPlayerEndedMessage()
    "PLAYER_ERROR" -> createPlayerErrorMessage()
    "PLAYER_READY" -> createPlayerReadyMessage()
    "PLAYER_CAST_STATE" -> createPlayerCastStateMessage()
    "PLAYER_BUFFER" -> createPlayerBufferMessage()
    "GET_EPG_RESPONSE" -> createEpgInfoMessage()
    "PLAYER_AUDIO_TRACK" -> createPlayerAudioTracksInfoMessage()
    "PLAYER_LOADED" -> createVideoLoadedMessage()
    "PLAYER_PAUSED" -> createPlayerPausedMessage()
    "PLAYER_TEXT_TRACKS" -> createPlayerTextTracksInfoMessage()
    "PLAYER_SEEKED" -> createPlayerSeekedMessage()
    "PLAYER_VOLUME" -> createPlayerVolumeInfoMessage()
    "PLAYER_PLAYING" -> createPlayerPlayingMessage()
    "API_CONFIG" -> createApiConfigMessage()
    "APP_THEME" -> createAppThemeMessage()
    "PLAYER_DEFAULT_CONTROLS_STATE" -> createPlayerControlsStateMessage()
    else -> createCustomMessage()
}

/**
 * When the "error" key holds no map, the error field becomes an empty string, so consumers receive
 * either a HashMap or "". requestMessageId falls back to the message's own id when the sender
 * supplies none.
 */
private fun ReadableMap.createRequestErrorMessage() = DiceMessage.RequestErrorMessage(
    error = getMap("error")?.toHashMap() ?: "",
    requestMessageId = getRequestMessageId(),
    messageId = getMessageId()
)

/**
 * Delegates the payload to createInitOverlayInfo, which is public and can also be called directly
 * on a map.
 */
private fun ReadableMap.createInitOverlayMessage() =
    DiceMessage.InitOverlayMessage(
        initOverlayInfo = createInitOverlayInfo(),
        messageId = getMessageId()
    )

/**
 * Request messages such as this one carry only a messageId, while their matching responses (here
 * CURRENT_PLAYER) add a requestMessageId so the reply can be tied to its request.
 */
private fun ReadableMap.createGetPlayerInfoMessage() =
    DiceMessage.GetPlayerInfoMessage(messageId = getMessageId())

/**
 * Shares createPlayerInfo with createVideoLoadedMessage, so CURRENT_PLAYER and PLAYER_LOADED read
 * identical keys.
 */
private fun ReadableMap.createPlayerInfoMessage() =
    DiceMessage.PlayerInfoMessage(
        playerInfo = createPlayerInfo(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createPlayVideoMessage() =
    DiceMessage.PlayVideoMessage(messageId = getMessageId())

/**
 * PLAYER_PLAYING, PLAYER_PAUSED, PLAYER_BUFFER and PLAYER_ENDED all build the same PlayerState
 * from id, type, state and progress; only the first two attach a requestMessageId.
 */
private fun ReadableMap.createPlayerPlayingMessage() =
    DiceMessage.PlayerPlayingMessage(
        playerState = createPlayerState(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createPauseVideoMessage() =
    DiceMessage.PauseVideoMessage(messageId = getMessageId())

private fun ReadableMap.createPlayerPausedMessage() =
    DiceMessage.PlayerPausedMessage(
        playerState = createPlayerState(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

/**
 * The video to load comes from the "id" key, and a missing id is passed on as an empty string
 * rather than rejected.
 */
private fun ReadableMap.createLoadVideoMessage() =
    DiceMessage.LoadVideoMessage(videoId = getId(), messageId = getMessageId())

private fun ReadableMap.createLoadNextVideoMessage() =
    DiceMessage.LoadNextVideoMessage(messageId = getMessageId())

private fun ReadableMap.createLoadPreviousVideoMessage() =
    DiceMessage.LoadPreviousVideoMessage(messageId = getMessageId())

private fun ReadableMap.createVideoLoadedMessage() =
    DiceMessage.VideoLoadedMessage(
        videoInfo = createPlayerInfo(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createGetPlayerIsFullScreenMessage() =
    DiceMessage.GetPlayerIsFullScreenMessage(messageId = getMessageId())

/**
 * The boolean is derived from the "state" string through EnableState.isEnabled, not from a boolean
 * key, so the sender must put the fullscreen flag in "state".
 */
private fun ReadableMap.createSetPlayerFullScreenMessage() =
    DiceMessage.SetPlayerFullScreenMessage(isFullScreen = getIsFullScreen(), messageId = getMessageId())

private fun ReadableMap.createPlayerFullScreenStateMessage() =
    DiceMessage.PlayerFullScreenStateMessage(
        isFullScreen = getIsFullScreen(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createGetPlayerVolumeMessage() =
    DiceMessage.GetPlayerVolumeMessage(messageId = getMessageId())

/**
 * volume goes through getFloatOrDefault and is never null, while persist stays null when its key
 * is absent, leaving the receiver to choose a default.
 */
private fun ReadableMap.createSetPlayerVolumeMessage() =
    DiceMessage.SetPlayerVolumeMessage(
        setVolumePayload = SetPlayerVolumeInfo(volume = getVolume(), persist = isPersistOrNull()),
        messageId = getMessageId()
    )

private fun ReadableMap.createPlayerVolumeInfoMessage() =
    DiceMessage.PlayerVolumeInfoMessage(
        volume = getVolume(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createGetPlayerTextTracksMessage() =
    DiceMessage.GetPlayerTextTracksMessage(messageId = getMessageId())

/**
 * lang may be null, and enabled is again read from the "state" string rather than its own key.
 */
private fun ReadableMap.createSetPlayerTextTracksMessage() =
    DiceMessage.SetPlayerTextTracksMessage(
        setTextTracksInfo = SetPlayerTextTracksInfo(enabled = getIsTrackEnabled(), lang = getLangOrNull()),
        messageId = getMessageId()
    )

/**
 * availableTextTracks is null, not empty, when "availableSubtitles" is missing, and
 * enabledTextTrack is built only if "enabledTextTrack" is a map.
 */
private fun ReadableMap.createPlayerTextTracksInfoMessage() =
    DiceMessage.PlayerTextTracksInfoMessage(
        textTracksInfo = PlayerTextTracksInfo(
            enabled = getIsTrackEnabled(),
            availableTextTracks = createAvailableSubtitles(),
            enabledTextTrack = getMap("enabledTextTrack")?.createTextTrack()
        ),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createGetPlayerAudioTracksMessage() =
    DiceMessage.GetPlayerAudioTracksMessage(messageId = getMessageId())

/**
 * audioTrackId is read as sent and may be null; nothing here ties it to the tracks reported in
 * PLAYER_AUDIO_TRACK.
 */
private fun ReadableMap.createSetPlayerAudioTracksMessage() =
    DiceMessage.SetPlayerAudioTracksMessage(
        setAudioTracksInfo = SetPlayerAudioTracksInfo(
            enabled = getIsTrackEnabled(),
            audioTrackId = getString("audioTrackId")
        ),
        messageId = getMessageId()
    )

/**
 * Mirrors the text-track builder: the list comes from "availableAudioTracks" and the chosen track
 * from the nested "enabledAudioTrack" map.
 */
private fun ReadableMap.createPlayerAudioTracksInfoMessage() =
    DiceMessage.PlayerAudioTracksInfoMessage(
        audioTracksInfo = PlayerAudioTracksInfo(
            enabled = getIsTrackEnabled(),
            availableAudioTracks = createAvailableAudioTracks(),
            enabledAudioTrack = getMap("enabledAudioTrack")?.createAudioTrack()
        ),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

/**
 * Unlike the track lists, a missing "annotations" array gives an empty list through orEmpty. The
 * range 0..size-1 is empty for a zero-length array (0..-1), and mapNotNull skips entries that are
 * not maps, so three entries with one null produce two annotations.
 */
private fun ReadableMap.createSetPlayerAnnotationsMessage() =
    DiceMessage.SetPlayerAnnotationsMessage(
        info = SetPlayerAnnotationsInfo(
            annotations = getArray("annotations")?.let { array ->
                (0..array.size() - 1).mapNotNull { array.getMap(it) }
            }?.map {
                // position and timestamp arrive as strings and are parsed with toLongOrNull, so
                // "12000" becomes 12000 while "12.5" or a missing key becomes 0. scrubSticky
                // defaults to true and the other flags to false, and type and both positions fall
                // back to the constants named here. drawableSize, textSize and marginVertical are
                // read as doubles and narrowed to Float. textColor is read with getIntOrNull and
                // is not parsed like the theme colours.
                SetPlayerAnnotationsInfo.PlayerAnnotation(
                    position = it.getString("position")?.toLongOrNull() ?: 0L,
                    scrubSticky = it.getBooleanOrNull("scrubSticky") ?: true,
                    clickable = it.getBooleanOrNull("clickable") ?: false,
                    canDrawOutsideBounds = it.getBooleanOrNull("canDrawOutsideBounds") ?: false,
                    drawableResId = it.getIntOrNull("drawableResId"),
                    drawableSizeInDp = it.getDoubleOrNull("drawableSize")?.toFloat(),
                    type = it.getString("type") ?: SetPlayerAnnotationsInfo.AnnotationType.RECTANGLE,
                    horizontalPosition = it.getString("horizontalPosition") ?: SetPlayerAnnotationsInfo.HorizontalPosition.CENTER,
                    verticalPosition = it.getString("verticalPosition") ?: SetPlayerAnnotationsInfo.VerticalPosition.TOP,
                    marginVerticalDp = it.getDoubleOrNull("marginVertical")?.toFloat() ?: 0f,
                    minWidthInDp = it.getDoubleOrNull("minWidthInDp")?.toFloat(),
                    name = it.getString("name"),
                    thumbnailUrl = it.getString("thumbnailUrl"),
                    textColor = it.getIntOrNull("textColor"),
                    textSizeSp = it.getDoubleOrNull("textSize")?.toFloat(),
                    text = it.getString("text"),
                    liveTimestamp = it.getString("timestamp")?.toLongOrNull() ?: 0L,
                    showOnFullScreenOnly = it.getBooleanOrNull("showOnFullScreenOnly") ?: false
                )
            }.orEmpty()
        ),
        messageId = getMessageId()
    )

/**
 * Both values arrive as numbers and are rounded with roundToLong, so 1234.4 becomes 1234 and
 * 1234.6 becomes 1235. A missing key gives 0, and a NaN value makes roundToLong throw.
 */
private fun ReadableMap.createSetPlayerPositionMessage() =
    DiceMessage.SetPlayerPositionMessage(
        setPositionPayload = SetPlayerPositionInfo(
            position = getDoubleOrNull("position")?.roundToLong() ?: 0L,
            timestamp = getDoubleOrNull("timestamp")?.roundToLong() ?: 0L
        ),
        messageId = getMessageId()
    )

/**
 * Only id and type get empty-string defaults; the numeric fields and isAtLiveEdge stay null when
 * absent, so a progress event may carry only a fraction or only positions.
 */
private fun ReadableMap.createPlayerProgressMessage() =
    DiceMessage.PlayerProgressMessage(
        progressInfo = PlayerProgressInfo(
            id = getId(),
            type = getType(),
            progress = getProgressOrNull(),
            currentPosition = getLongOrNull("currentPosition"),
            duration = getLongOrNull("duration"),
            isAtLiveEdge = getBooleanOrNull("isAtLiveEdge"),
            windowStartTime = getLongOrNull("windowStartTime")
        ),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

/**
 * Each field stays null when its key is absent, so a sender can change one UI element without
 * restating the others.
 */
private fun ReadableMap.createSetPlayerUiMessage() =
    DiceMessage.SetPlayerUiMessage(
        uiInfo = SetPlayerUiInfo(
            isCurrentPositionVisible = getBooleanOrNull("isCurrentPositionVisible"),
            isNowPlayingVisible = getBooleanOrNull("isNowPlayingVisible"),
            fullScreenTimeBarMarginStartInDp = getFloatOrNull("fullScreenTimeBarMarginStartInDp")
        ),
        messageId = getMessageId()
    )

/**
 * from and to are kept as the strings received, empty when absent, and this message carries no
 * requestMessageId.
 */
private fun ReadableMap.createPlayerSeekedMessage() =
    DiceMessage.PlayerSeekedMessage(
        seekInfo = PlayerSeekInfo(
            id = getId(),
            type = getType(),
            from = getString("from") ?: "",
            to = getString("to") ?: ""
        ),
        messageId = getMessageId()
    )

/**
 * duration is a string here, unlike PLAYER_PROGRESS, where it is read with getLongOrNull.
 */
private fun ReadableMap.createPlayerReadyMessage() =
    DiceMessage.PlayerReadyMessage(
        readyInfo = PlayerReadyInfo(
            id = getId(),
            type = getType(),
            duration = getString("duration") ?: ""
        ),
        messageId = getMessageId()
    )

private fun ReadableMap.createPlayerBufferMessage() =
    DiceMessage.PlayerBufferMessage(state = createPlayerState(), messageId = getMessageId())

/**
 * code defaults to an empty string, while message stays null when absent.
 */
private fun ReadableMap.createPlayerErrorMessage() =
    DiceMessage.PlayerErrorMessage(
        errorInfo = PlayerErrorInfo(code = getCode(), message = getString("message")),
        messageId = getMessageId()
    )

private fun ReadableMap.createPlayerEndedMessage() =
    DiceMessage.PlayerEndedMessage(state = createPlayerState(), messageId = getMessageId())

/**
 * Passes the "state" string through as is, with no conversion to a boolean, unlike the fullscreen
 * and pip messages.
 */
private fun ReadableMap.createPlayerCastStateMessage() =
    DiceMessage.PlayerCastStateMessage(
        state = getState(),
        messageId = getMessageId()
    )

/**
 * isInPip is derived from "state" via EnableState, the same way as fullscreen.
 */
private fun ReadableMap.createPlayerPipStateMessage() =
    DiceMessage.PlayerPipStateMessage(
        pipInfo = PlayerPipInfo(
            id = getCode(),
            isInPip = getIsInPip()
        ),
        messageId = getMessageId()
    )

private fun ReadableMap.createMutePlayerMessage() =
    DiceMessage.MutePlayer(messageId = getMessageId())

private fun ReadableMap.createUnMutePlayerMessage() =
    DiceMessage.UnMutePlayer(messageId = getMessageId())

/**
 * Each margin stays null when its key is absent.
 */
private fun ReadableMap.createResizePlayerMessage() =
    DiceMessage.ResizePlayer(
        info = ResizePlayerInfo(
            marginLeft = getIntOrNull("marginLeft"),
            marginTop = getIntOrNull("marginTop"),
            marginRight = getIntOrNull("marginRight"),
            marginBottom = getIntOrNull("marginBottom")
        ),
        messageId = getMessageId()
    )

private fun ReadableMap.createPlayerExitMessage() =
    DiceMessage.PlayerExitMessage(messageId = getMessageId())

private fun ReadableMap.createEnablePlayerControlsMessage() =
    DiceMessage.EnablePlayerControlsMessage(messageId = getMessageId())

private fun ReadableMap.createDisablePlayerControlsMessage() =
    DiceMessage.DisablePlayerControlsMessage(messageId = getMessageId())

/**
 * Like the cast state, the controls state forwards the "state" string as is, defaulting to empty.
 */
private fun ReadableMap.createPlayerControlsStateMessage() =
    DiceMessage.PlayerControlsStateMessage(
        state = getState(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

/**
 * Only id gets an empty-string default; the from and to bounds stay null when absent.
 */
private fun ReadableMap.createGetEpgMessage() =
    DiceMessage.GetEpgMessage(
        getEpgInfo = GetEpgInfo(
            id = getId(),
            from = getString("from"),
            to = getString("to")
        ),
        messageId = getMessageId()
    )

private fun ReadableMap.createEpgInfoMessage() =
    DiceMessage.EpgInfoMessage(
        epgInfo = EpgInfo(epg = getString("epg") ?: ""),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

/**
 * TRACK and TRACK_RESPONSE read the same two keys, and the response form only adds
 * requestMessageId. eventData stays a string and is null when absent.
 */
private fun ReadableMap.createSendTrackMessage() =
    DiceMessage.SendTrackMessage(
        trackEvent = TrackEvent(
            eventName = getString("eventName") ?: "",
            eventData = getString("eventData")
        ),
        messageId = getMessageId()
    )

private fun ReadableMap.createSendTrackResponseMessage() =
    DiceMessage.SendTrackResponseMessage(
        trackEvent = TrackEvent(
            eventName = getString("eventName") ?: "",
            eventData = getString("eventData")
        ),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

/**
 * Visibility comes from the "state" string through VisibleState.isVisible, not EnableState.
 */
private fun ReadableMap.createPluginVisibilityMessage() =
    DiceMessage.PluginVisibilityMessage(
        visible = getIsPluginVisible(),
        messageId = getMessageId()
    )

private fun ReadableMap.createGetCurrentVideoMessage() =
    DiceMessage.GetCurrentVideoMessage(messageId = getMessageId())

/**
 * The video id here is the message's own "id" key, whereas createInitOverlayInfo passes the match
 * id; isLive is looked up the same way in both.
 */
private fun ReadableMap.createCurrentVideoMessage() =
    DiceMessage.CurrentVideoMessage(
        videoInfo = createCurrentVideoInfo(getId()),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createGetAppThemeMessage() =
    DiceMessage.GetAppThemeMessage(messageId = getMessageId())

/**
 * Colour strings are parsed by createAppThemeInfo, and an unparseable one becomes null instead of
 * failing the whole message.
 */
private fun ReadableMap.createAppThemeMessage() =
    DiceMessage.AppThemeMessage(
        themeInfo = createAppThemeInfo(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createGetAppTranslationsMessage() =
    DiceMessage.GetAppTranslationsMessage(messageId = getMessageId())

/**
 * Translation values are turned into strings by createTranslationsInfo.
 */
private fun ReadableMap.createAppTranslationsMessage() =
    DiceMessage.AppTranslationsMessage(
        translationsInfo = createTranslationsInfo(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

private fun ReadableMap.createGetApiConfigMessage() =
    DiceMessage.GetApiConfigMessage(messageId = getMessageId())

private fun ReadableMap.createApiConfigMessage() =
    DiceMessage.ApiConfigMessage(
        apiConfigInfo = createApiConfigInfo(),
        requestMessageId = getRequestMessageId(),
        messageId = getMessageId()
    )

/**
 * Reached from toDiceMessage only with a non-null event name, so the empty-string fallback in
 * getMessageName does not apply on that path. The payload keeps every key, including "event" and
 * any ids.
 */
private fun ReadableMap.createCustomMessage() =
    DiceMessage.CustomMessage(name = getMessageName(), payload = toHashMap())



/**
 * The "event" key is the only input toDiceMessage uses to choose a builder.
 */
private fun ReadableMap.getMessageNameOrNull(): String? = getString("event")

private fun ReadableMap.getMessageName() = getMessageNameOrNull() ?: ""

private fun ReadableMap.getIdOrNull(): String? = getString("id")

private fun ReadableMap.getId() = getIdOrNull() ?: ""

/**
 * When the sender omits "messageId", the result comes from a separate uuid() call each time this
 * runs.
 */
private fun ReadableMap.getMessageId(): String = getString("messageId") ?: uuid()

/**
 * Falls back to getMessageId, so a response without "requestMessageId" reports its own messageId.
 * If both keys are absent, this value and the messageId field come from separate uuid() calls.
 */
private fun ReadableMap.getRequestMessageId(): String =
    getString("requestMessageId") ?: getMessageId()

private fun ReadableMap.getStateOrNull(): String? = getString("state")

private fun ReadableMap.getState() = getStateOrNull() ?: ""

private fun ReadableMap.getType() = getString("type") ?: ""

private fun ReadableMap.getCode() = getString("code") ?: ""

/**
 * Unlike the other numeric readers, volume uses getFloatOrDefault and is never null.
 */
private fun ReadableMap.getVolume(): Float = getFloatOrDefault("volume")

private fun ReadableMap.getProgressOrNull(): Float? = getDoubleOrNull("progress")?.toFloat()

private fun ReadableMap.getLangOrNull(): String? = getString("lang")

private fun ReadableMap.isPersistOrNull(): Boolean? = getBooleanOrNull("persist")

/**
 * A top-level "matchId" wins, and the nested "passProps" map is consulted only when it is absent.
 * The result is null when neither level has the key.
 */
private fun ReadableMap.getMatchIdOrNull(): String? = getString("matchId")
    ?: getMap("passProps")?.getString("matchId")

/**
 * Uses the same lookup order as getMatchIdOrNull but runs independently, so matchId and isLive may
 * come from different levels. Returns false when neither level has the flag.
 */
private fun ReadableMap.getIsLive(): Boolean = getBooleanOrNull("isLive") ?: run {
    getMap("passProps")?.getBooleanOrNull("isLive") ?: false
}

/**
 * The fullscreen, track-enabled and pip flags all go through here, so they share the single
 * "state" key and EnableState's reading of it.
 */
private fun ReadableMap.getIsEnabled(): Boolean = EnableState.isEnabled(getString("state"))

private fun ReadableMap.getIsFullScreen(): Boolean = getIsEnabled()

private fun ReadableMap.getIsTrackEnabled(): Boolean = getIsEnabled()

private fun ReadableMap.getIsInPip(): Boolean = getIsEnabled()

/**
 * Kept apart from getIsEnabled because visibility uses VisibleState's reading of the "state"
 * string.
 */
private fun ReadableMap.getIsVisible(): Boolean = VisibleState.isVisible(getString("state"))

private fun ReadableMap.getIsPluginVisible(): Boolean = getIsVisible()

/**
 * Color.parseColor throws IllegalArgumentException for a string it cannot read, and runCatching
 * turns that into null. A bad colour therefore leaves its field null instead of aborting the
 * conversion.
 */
private fun ReadableMap.getColorOrNull(key: String) =
    getString(key)?.let { runCatching { Color.parseColor(it) }.getOrNull() }

/**
 * Unlike the other builders, this one is public and can be called on a map directly. videoInfo
 * exists only when a match id is found at top level or in "passProps", and apiConfigInfo only when
 * a nested "config" map is present. sender and type default to empty strings.
 */
fun ReadableMap.createInitOverlayInfo() = InitOverlayInfo(
    sender = getString("sender") ?: "",
    type = getString("type") ?: "",
    videoInfo = getMatchIdOrNull()?.let { createCurrentVideoInfo(it) },
    apiConfigInfo = getMap("config")?.createApiConfigInfo(),
    null,
    null
)

/**
 * The id comes from the caller rather than from this map, so the same builder serves both the "id"
 * key and the match id.
 */
private fun ReadableMap.createCurrentVideoInfo(
    id: String
) = CurrentVideoInfo(
    id = id,
    isLive = getIsLive()
)

/**
 * The background and tertiary colours are read from the "primary" key, so all three take the same
 * color.
 */
private fun ReadableMap.createAppThemeInfo() = AppThemeInfo(
    primaryColor = getColorOrNull("primary"),
    secondaryColor = getColorOrNull("secondary"),
    backgroundColor = getColorOrNull("primary"),
    tertiaryColor = getColorOrNull("primary")
)

/**
 * Each value is turned into text with toString, so a numeric value keeps its string form instead
 * of being dropped. A missing "translations" map gives an empty map.
 */
private fun ReadableMap.createTranslationsInfo() = TranslationsInfo(
    translations = getMap("translations")?.toHashMap()?.map { it.key to it.value.toString() }?.toMap()
        ?: mapOf()
)

/**
 * realm and serverUrl default to empty strings while the credentials stay null. serverUrl is read
 * from "apiHost", and the subscribe key and channel name use the lowercase "pubnub" spelling in
 * their keys.
 */
private fun ReadableMap.createApiConfigInfo() = ApiConfigInfo(
    realm = getString("realm") ?: "",
    authorization = getString("authorization"),
    pubNubUserId = getString("pubNubUserId"),
    pubNubSubscribeKey = getString("pubnubSubscribeKey"),
    pubNubChannelName = getString("pubnubChannelName"),
    serverUrl = getString("apiHost") ?: ""
)

/**
 * Used for state-change events; state defaults to an empty string here, whereas createPlayerInfo
 * leaves it null.
 */
private fun ReadableMap.createPlayerState() = PlayerState(
    id = getId(),
    type = getType(),
    state = getState(),
    progress = getProgressOrNull()
)

/**
 * Only id and type get defaults, and extras keeps the nested map as a HashMap with whatever values
 * it holds.
 */
private fun ReadableMap.createPlayerInfo() = PlayerInfo(
    id = getId(),
    type = getType(),
    title = getString("title"),
    state = getStateOrNull(),
    progress = getProgressOrNull(),
    availableSubtitles = createAvailableSubtitles(),
    enabledSubtitles = getIntOrNull("enabledSubtitles"),
    subtitles = getString("subtitles"),
    pip = getBooleanOrNull("pip"),
    extras = getMap("extras")?.toHashMap()
)

/**
 * Returns null when the array key is absent and an empty list for a zero-length array, and entries
 * that are not maps are skipped.
 */
private fun ReadableMap.createAvailableAudioTracks() =
    getArray("availableAudioTracks")?.let { array ->
        (0..array.size() - 1).mapNotNull { array.getMap(it) }
    }?.map { it.createAudioTrack() }

/**
 * Every field is nullable, so a track map with none of these keys still yields a track.
 */
private fun ReadableMap.createAudioTrack() = PlayerAudioTracksInfo.AudioTrack(
    id = getIdOrNull(),
    label = getString("label"),
    lang = getLangOrNull()
)

/**
 * Has the same shape as createAvailableAudioTracks but reads "availableSubtitles". Both player
 * info and the text-track response use it.
 */
private fun ReadableMap.createAvailableSubtitles() =
    getArray("availableSubtitles")?.let { array ->
        (0..array.size() - 1).mapNotNull { array.getMap(it) }
    }?.map { it.createTextTrack() }

/**
 * All four fields stay null when their keys are absent.
 */
private fun ReadableMap.createTextTrack() = PlayerTextTracksInfo.TextTrack(
    kind = getString("kind"),
    label = getString("label"),
    lang = getLangOrNull(),
    src = getString("src")
)
