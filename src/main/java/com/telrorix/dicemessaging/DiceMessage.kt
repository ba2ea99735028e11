/*
 * Defines the messages passed between an overlay and a player as one sealed class hierarchy. Each
 * subclass fixes the wire name and hands its typed constructor value to the base class as the
 * untyped payload. A messageId is attached to each message, and it defaults to a call to uuid().
 * Messages that can answer an earlier message extend ResponseDiceMessage, which adds an optional
 * requestMessageId holding that earlier message's messageId. CustomMessage is the only subclass
 * whose name is chosen by the caller.
 */
package com.telrorix.dicemessaging

/**
 * name is the string that identifies the message kind, and it is the only kind marker the base
 * class stores. payload is typed Any?, so code holding only a DiceMessage must cast it to use it.
 * Because uuid() is a default argument, it is called again on every construction; to reuse an id,
 * pass messageId explicitly.
 */
sealed class DiceMessage(val name: String, val payload: Any? = null, val messageId: String) {
    // Commands/Messages from Overlay TO Player === START
    class GetPlayerInfoMessage(messageId: String = uuid()) : DiceMessage("GET_CURRENT_PLAYER", messageId = messageId)

    /**
     * No payload is set, so payload stays null. The fullscreen answer is modelled by
     * PlayerFullScreenStateMessage, which can carry this messageId in requestMessageId.
     */
    class GetPlayerIsFullScreenMessage(messageId: String = uuid()) : DiceMessage("GET_FULLSCREEN", messageId = messageId)

    /**
     * The same Boolean is exposed twice: as isFullScreen and as payload. For example,
     * SetPlayerFullScreenMessage(true) has name SET_FULLSCREEN and payload true.
     */
    class SetPlayerFullScreenMessage(val isFullScreen: Boolean, messageId: String = uuid()) :
        DiceMessage("SET_FULLSCREEN", payload = isFullScreen, messageId = messageId)

    class GetPlayerVolumeMessage(messageId: String = uuid()) : DiceMessage("GET_VOLUME", messageId = messageId)

    /**
     * The SetPlayerVolumeInfo object is not copied, so setVolumePayload and payload refer to the
     * same instance.
     */
    class SetPlayerVolumeMessage(val setVolumePayload: SetPlayerVolumeInfo, messageId: String = uuid()) :
        DiceMessage("SET_VOLUME", payload = setVolumePayload, messageId = messageId)

    /**
     * Here messageId is passed by position. This compiles because the named payload argument sits
     * in its own second slot, so messageId fills the third parameter, just as the named form in
     * the other subclasses does.
     */
    class GetEpgMessage(val getEpgInfo: GetEpgInfo, messageId: String = uuid()) :
        DiceMessage("GET_EPG", payload = getEpgInfo, messageId)

    class SetPlayerAnnotationsMessage(val info: SetPlayerAnnotationsInfo, messageId: String = uuid()) :
        DiceMessage("SET_PLAYER_ANNOTATIONS", payload = info, messageId = messageId)

    /**
     * The stored name is PLAY_CURRENT_VIDEO, not the class name. Renaming the class leaves what
     * name returns unchanged, but editing the string changes it.
     */
    class PlayVideoMessage(messageId: String = uuid()) :
        DiceMessage("PLAY_CURRENT_VIDEO", messageId = messageId)

    class PauseVideoMessage(messageId: String = uuid()) :
        DiceMessage("PAUSE_CURRENT_VIDEO", messageId = messageId)

    class SetPlayerPositionMessage(val setPositionPayload: SetPlayerPositionInfo, messageId: String = uuid()) :
        DiceMessage("SET_POSITION", payload = setPositionPayload, messageId = messageId)

    /**
     * To request to play a new Video.
     * */
    class LoadVideoMessage(val videoId: String, messageId: String = uuid()) :
        DiceMessage("LOAD_VIDEO", payload = videoId, messageId = messageId)

    /**
     * The class names say Load, while the wire names say PLAY_NEXT_VIDEO and, in the next class,
     * PLAY_PREVIOUS_VIDEO. Neither message carries a payload.
     */
    class LoadNextVideoMessage(messageId: String = uuid()) :
        DiceMessage("PLAY_NEXT_VIDEO", messageId = messageId)

    class LoadPreviousVideoMessage(messageId: String = uuid()) :
        DiceMessage("PLAY_PREVIOUS_VIDEO", messageId = messageId)

    class GetPlayerAudioTracksMessage(messageId: String = uuid()) :
        DiceMessage("GET_AUDIO_TRACKS", messageId = messageId)

    class SetPlayerAudioTracksMessage(val setAudioTracksInfo: SetPlayerAudioTracksInfo, messageId: String = uuid()) :
        DiceMessage("SET_AUDIO_TRACKS", payload = setAudioTracksInfo, messageId = messageId)

    class GetPlayerTextTracksMessage(messageId: String = uuid()) :
        DiceMessage("GET_TEXT_TRACKS", messageId = messageId)

    class SetPlayerTextTracksMessage(val setTextTracksInfo: SetPlayerTextTracksInfo, messageId: String = uuid()) :
        DiceMessage("SET_TEXT_TRACKS", payload = setTextTracksInfo, messageId = messageId)

    /**
     * The TrackEvent payload type is shared with SendTrackResponseMessage. The two differ only in
     * name (TRACK versus TRACK_RESPONSE) and in the response's requestMessageId.
     */
    class SendTrackMessage(val trackEvent: TrackEvent, messageId: String = uuid()) :
        DiceMessage("TRACK", payload = trackEvent, messageId = messageId)

    /**
     * This message and EnablePlayerControlsMessage carry no payload; the action is told apart by
     * name alone. PlayerControlsStateMessage reports a controls state as a plain String.
     */
    class DisablePlayerControlsMessage(messageId: String = uuid()) :
        DiceMessage("DISABLE_PLAYER_DEFAULT_CONTROLS", messageId = messageId)

    class EnablePlayerControlsMessage(messageId: String = uuid()) :
        DiceMessage("ENABLE_PLAYER_DEFAULT_CONTROLS", messageId = messageId)

    /**
     * For Plugin
     * */
    class ResizePlayer(val info: ResizePlayerInfo, messageId: String = uuid()) :
        DiceMessage("RESIZE_PLAYER", payload = info, messageId = messageId)

    /**
     * For Plugin
     * */
    class MutePlayer(messageId: String = uuid()) :
        DiceMessage("MUTE_PLAYER", messageId = messageId)

    /**
     * For Plugin
     * */
    class UnMutePlayer(messageId: String = uuid()) :
        DiceMessage("UNMUTE_PLAYER", messageId = messageId)

    /**
     * For Plugin
     * */
    object MessagingSystemReadyMessage : DiceMessage("MESSAGING_SYSTEM_READY", messageId = uuid())

    /**
     * For Plugin
     * */
    class PluginVisibilityMessage(val visible: Boolean, messageId: String = uuid()) :
        DiceMessage("PLUGIN_VISIBILITY", payload = visible, messageId = messageId)

    /**
     * InitOverlayMessage is the last message defined in the overlay-to-player group.
     */
    class InitOverlayMessage(val initOverlayInfo: InitOverlayInfo, messageId: String = uuid()) :
        DiceMessage("INIT_OVERLAY", payload = initOverlayInfo, messageId = messageId)


    // Commands/Messages from Overlay TO Player === END


    // Commands/Messages from Player TO Overlay === START

    /**
     * A message that may answer an earlier message, identified by [requestMessageId].
     * */
    abstract class ResponseDiceMessage(
        name: String, payload: Any? = null, messageId: String, val requestMessageId: String? = null
    ) : DiceMessage(name, payload = payload, messageId = messageId)

    /**
     * PlayerExitMessage and the player events that follow it, up to PlayerEndedMessage, extend
     * DiceMessage directly. They therefore have no requestMessageId and cannot be tied to a
     * request.
     */
    class PlayerExitMessage(messageId: String = uuid()) : DiceMessage("PLAYER_EXIT", messageId = messageId)

    class PlayerReadyMessage(
        val readyInfo: PlayerReadyInfo, messageId: String = uuid()
    ) : DiceMessage("PLAYER_READY", payload = readyInfo, messageId = messageId)

    class PlayerErrorMessage(
        val errorInfo: PlayerErrorInfo, messageId: String = uuid()
    ) : DiceMessage("PLAYER_ERROR", payload = errorInfo, messageId = messageId)

    /**
     * PlayerBufferMessage and PlayerEndedMessage both carry a PlayerState payload. Only the name
     * (PLAYER_BUFFER versus PLAYER_ENDED) tells them apart.
     */
    class PlayerBufferMessage(
        val state: PlayerState, messageId: String = uuid()
    ) : DiceMessage("PLAYER_BUFFER", payload = state, messageId = messageId)

    class PlayerSeekedMessage(
        val seekInfo: PlayerSeekInfo, messageId: String = uuid()
    ) : DiceMessage("PLAYER_SEEKED", payload = seekInfo, messageId = messageId)

    /**
     * The cast state is a bare String, and no set of allowed values is checked here.
     */
    class PlayerCastStateMessage(
        val state: String, messageId: String = uuid()
    ) : DiceMessage("PLAYER_CAST_STATE", payload = state, messageId = messageId)

    class PlayerPipStateMessage(
        val pipInfo: PlayerPipInfo, messageId: String = uuid()
    ) : DiceMessage("PLAYER_PIP", payload = pipInfo, messageId = messageId)

    class PlayerEndedMessage(
        val state: PlayerState, messageId: String = uuid()
    ) : DiceMessage("PLAYER_ENDED", payload = state, messageId = messageId)


    /**
     * RequestErrorMessage is the only response whose requestMessageId is a non-null String with no
     * default, so it must name the request it answers. Both ids are Strings, so in a positional
     * call like RequestErrorMessage(err, a, b), a becomes requestMessageId and b becomes
     * messageId.
     */
    class RequestErrorMessage(
        val error: Any, requestMessageId: String, messageId: String = uuid()
    ) : ResponseDiceMessage("REQUEST_ERROR", payload = error, messageId = messageId, requestMessageId = requestMessageId)

    /**
     * In this and the responses below, requestMessageId defaults to null, so they can be sent
     * without a request. It comes before messageId; pass it by name so the two Strings are not
     * swapped.
     */
    class OverlayReadyMessage(
        val overlayReadyInfo: OverlayReadyInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage(
        "OVERLAY_READY", payload = overlayReadyInfo, messageId = messageId, requestMessageId = requestMessageId
    )

    /**
     * The wire name CURRENT_PLAYER pairs by text with GET_CURRENT_PLAYER from
     * GetPlayerInfoMessage, not with the class names.
     */
    class PlayerInfoMessage(
        val playerInfo: PlayerInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("CURRENT_PLAYER", payload = playerInfo, messageId = messageId, requestMessageId = requestMessageId)

    /**
     * PlayerPlayingMessage and PlayerPausedMessage both carry a PlayerState. Unlike
     * PlayerBufferMessage, they are responses and can carry a requestMessageId.
     */
    class PlayerPlayingMessage(
        val playerState: PlayerState, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("PLAYER_PLAYING", payload = playerState, messageId = messageId, requestMessageId = requestMessageId)

    class PlayerPausedMessage(
        val playerState: PlayerState, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("PLAYER_PAUSED", payload = playerState, messageId = messageId, requestMessageId = requestMessageId)

    /**
     * The payload type here is PlayerInfo, the same as in PlayerInfoMessage, but the wire name is
     * PLAYER_LOADED.
     */
    class VideoLoadedMessage(
        val videoInfo: PlayerInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("PLAYER_LOADED", payload = videoInfo, messageId = messageId, requestMessageId = requestMessageId)

    /**
     * The payload is a Boolean, just as in SetPlayerFullScreenMessage, so the two are told apart
     * by name and by this class's optional requestMessageId.
     */
    class PlayerFullScreenStateMessage(
        val isFullScreen: Boolean, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage(
        "PLAYER_FULLSCREEN", payload = isFullScreen, messageId = messageId, requestMessageId = requestMessageId
    )

    /**
     * The volume is sent as a bare Float payload. No range check is made.
     */
    class PlayerVolumeInfoMessage(
        val volume: Float, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("PLAYER_VOLUME", payload = volume, messageId = messageId, requestMessageId = requestMessageId)

    /**
     * The text-track name PLAYER_TEXT_TRACKS is plural, while the audio-track name below is the
     * singular PLAYER_AUDIO_TRACK.
     */
    class PlayerTextTracksInfoMessage(
        val textTracksInfo: PlayerTextTracksInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage(
        "PLAYER_TEXT_TRACKS", payload = textTracksInfo, messageId = messageId, requestMessageId = requestMessageId
    )

    class PlayerAudioTracksInfoMessage(
        val audioTracksInfo: PlayerAudioTracksInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage(
        "PLAYER_AUDIO_TRACK", payload = audioTracksInfo, messageId = messageId, requestMessageId = requestMessageId
    )

    /**
     * PlayerProgressMessage is a response type, so a progress update can optionally name the
     * request it answers.
     */
    class PlayerProgressMessage(
        val progressInfo: PlayerProgressInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("PLAYER_PROGRESS", payload = progressInfo, messageId = messageId, requestMessageId = requestMessageId)

    class PlayerControlsStateMessage(
        val state: String, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("PLAYER_DEFAULT_CONTROLS_STATE", payload = state, messageId = messageId, requestMessageId = requestMessageId)

    /**
     * The wire name is GET_EPG_RESPONSE rather than a PLAYER_ prefixed name, and it matches the
     * GET_EPG request by text.
     */
    class EpgInfoMessage(
        val epgInfo: EpgInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("GET_EPG_RESPONSE", payload = epgInfo, messageId = messageId, requestMessageId = requestMessageId)

    class SendTrackResponseMessage(
        val trackEvent: TrackEvent, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("TRACK_RESPONSE", payload = trackEvent, messageId = messageId, requestMessageId = requestMessageId)

    class CurrentVideoMessage(
        val videoInfo: CurrentVideoInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("CURRENT_VIDEO", payload = videoInfo, messageId = messageId, requestMessageId = requestMessageId)

    class AppThemeMessage(
        val themeInfo: AppThemeInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("APP_THEME", payload = themeInfo, messageId = messageId, requestMessageId = requestMessageId)

    /**
     * Although it sits in the player-to-overlay group, GetAppTranslationsMessage is a plain
     * DiceMessage with no payload. The same holds for GetAppThemeMessage, GetApiConfigMessage and
     * GetCurrentVideoMessage below.
     */
    class GetAppTranslationsMessage(messageId: String = uuid()) : DiceMessage("GET_APP_TRANSLATIONS", messageId = messageId)

    /**
     * The TranslationsInfo payload goes out under APP_TRANSLATIONS, with an optional
     * requestMessageId.
     */
    class AppTranslationsMessage(
        val translationsInfo: TranslationsInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("APP_TRANSLATIONS", payload = translationsInfo, messageId = messageId, requestMessageId = requestMessageId)

    /**
     * ApiConfigMessage follows the same response pattern, with ApiConfigInfo as the payload under
     * API_CONFIG.
     */
    class ApiConfigMessage(
        val apiConfigInfo: ApiConfigInfo, requestMessageId: String? = null, messageId: String = uuid()
    ) : ResponseDiceMessage("API_CONFIG", payload = apiConfigInfo, messageId = messageId, requestMessageId = requestMessageId)

    class GetAppThemeMessage(messageId: String = uuid()) : DiceMessage("GET_APP_THEME", messageId = messageId)

    /**
     * SetPlayerUiMessage is not a response, so its SetPlayerUiInfo payload goes out with no
     * requestMessageId.
     */
    class SetPlayerUiMessage(val uiInfo: SetPlayerUiInfo, messageId: String = uuid()) :
        DiceMessage("SET_PLAYER_UI", payload = uiInfo, messageId = messageId)

    class GetApiConfigMessage(messageId: String = uuid()) : DiceMessage("GET_API_CONFIG", messageId = messageId)

    /**
     * GetCurrentVideoMessage is the last fixed-name message. CustomMessage, which follows, accepts
     * any name, including one already used by a fixed subclass.
     */
    class GetCurrentVideoMessage(messageId: String = uuid()) : DiceMessage("GET_CURRENT_VIDEO", messageId = messageId)

    // Commands/Messages from Player TO Overlay === END

    class CustomMessage(name: String, payload: Any? = null, messageId: String = uuid()) :
        DiceMessage(name, payload = payload, messageId = messageId)
}
