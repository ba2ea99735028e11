/*
 * Checks that a React Native map becomes a DiceMessage through toDiceMessage and turns back into a
 * map through createJsData. The roundTrip helper chains both steps and yields null when the first
 * step produces no message. The first test runs one map per event through the chain with a fixed
 * messageId and requires the output to equal the input key for key, so a converter that drops,
 * renames or adds a field fails it. The second test feeds incomplete maps and pins the values the
 * conversion fills in.
 */
package com.ixvolio.utils

import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** JS map to DiceMessage (JsToMessage) and back to a JS map (MessageToJs). */
@RunWith(RobolectricTestRunner::class)
class MessageConversionTest {

    /**
     * The ?. operator stops at a null message, so an unconvertible map gives null instead of
     * throwing.
     */
    private fun roundTrip(vararg pairs: Pair<String, Any?>) = JavaOnlyMap.from(mapOf(*pairs)).toDiceMessage()?.createJsData()

    @Test
    fun everyFamilyKeepsItsFields() {
        // These nested values sit inside lists and maps below, so the track and annotation
        // converters are checked field by field as well.
        val textTrack = mapOf("kind" to "subtitles", "label" to "English", "lang" to "en", "src" to "en.vtt")
        val audioTrack = mapOf("id" to "a1", "label" to "English", "lang" to "en")
        val annotation = mapOf(
            "clickable" to true, "drawableResId" to 7, "drawableSize" to 24.0, "horizontalPosition" to "START",
            "marginVertical" to 8.0, "name" to "goal", "position" to "1000", "timestamp" to "5", "scrubSticky" to false,
            "showOnFullScreenOnly" to true, "text" to "1-0", "textColor" to -65536, "textSize" to 14.0,
            "thumbnailUrl" to "file:///goal.png", "type" to "TEXT", "verticalPosition" to "BOTTOM"
        )
        // Shared id, type, state and progress fields, spread into the playing, buffer and
        // current-player entries.
        val state = arrayOf("id" to "v1", "type" to "vod", "state" to "playing", "progress" to 0.5)
        // Each entry is one event name with the fields its message carries; MY_EVENT stands for an
        // arbitrary event name and must keep its free-form score field too.
        listOf(
            mapOf("event" to "GET_CURRENT_PLAYER"),
            mapOf("event" to "PLAYER_PLAYING", "requestMessageId" to "r", *state),
            mapOf("event" to "PLAYER_BUFFER", *state),
            mapOf(
                "event" to "CURRENT_PLAYER", "requestMessageId" to "r", *state, "title" to "Final",
                "availableSubtitles" to listOf(textTrack), "subtitles" to "en", "enabledSubtitles" to 0, "pip" to true,
                "extras" to mapOf("league" to "A")
            ),
            mapOf("event" to "LOAD_VIDEO", "id" to "v2"),
            mapOf("event" to "SET_FULLSCREEN", "state" to "ENABLED"),
            mapOf("event" to "PLAYER_FULLSCREEN", "requestMessageId" to "r", "state" to "DISABLED"),
            mapOf("event" to "SET_VOLUME", "volume" to 0.25, "persist" to false),
            mapOf("event" to "PLAYER_VOLUME", "requestMessageId" to "r", "volume" to 1.0),
            mapOf("event" to "SET_TEXT_TRACKS", "state" to "ENABLED", "lang" to "en"),
            mapOf("event" to "SET_AUDIO_TRACKS", "state" to "DISABLED", "audioTrackId" to "a1"),
            mapOf(
                "event" to "PLAYER_AUDIO_TRACK", "requestMessageId" to "r", "state" to "ENABLED",
                "availableAudioTracks" to listOf(audioTrack), "enabledAudioTrack" to audioTrack
            ),
            mapOf("event" to "SET_PLAYER_ANNOTATIONS", "annotations" to listOf(annotation)),
            mapOf("event" to "SET_POSITION", "position" to 1500.0, "timestamp" to 9.0),
            mapOf(
                "event" to "PLAYER_PROGRESS", "requestMessageId" to "r", "id" to "v1", "type" to "live", "isAtLiveEdge" to true,
                "progress" to 0.5, "currentPosition" to 10.0, "duration" to 20.0, "windowStartTime" to 5.0
            ),
            mapOf("event" to "SET_PLAYER_UI", "isCurrentPositionVisible" to false, "isNowPlayingVisible" to true, "fullScreenTimeBarMarginStartInDp" to 12.0),
            mapOf("event" to "PLAYER_SEEKED", "id" to "v1", "type" to "vod", "from" to "1", "to" to "2"),
            mapOf("event" to "PLAYER_READY", "id" to "v1", "type" to "vod", "duration" to "60"),
            mapOf("event" to "PLAYER_ERROR", "code" to "E1", "message" to "gone"),
            mapOf("event" to "PLAYER_CAST_STATE", "state" to "CONNECTED"),
            mapOf("event" to "PLAYER_DEFAULT_CONTROLS_STATE", "requestMessageId" to "r", "state" to "DISABLED"),
            mapOf("event" to "RESIZE_PLAYER", "marginLeft" to 1, "marginTop" to 2, "marginRight" to 3, "marginBottom" to 4),
            mapOf("event" to "GET_EPG", "id" to "c1", "from" to "a", "to" to "b"),
            mapOf("event" to "GET_EPG_RESPONSE", "requestMessageId" to "r", "epg" to "[]"),
            mapOf("event" to "TRACK", "eventName" to "click", "eventData" to "button"),
            mapOf("event" to "TRACK_RESPONSE", "requestMessageId" to "r", "eventName" to "click", "eventData" to "button"),
            mapOf("event" to "PLUGIN_VISIBILITY", "state" to "visible"),
            mapOf("event" to "CURRENT_VIDEO", "requestMessageId" to "r", "id" to "v1"),
            mapOf("event" to "APP_TRANSLATIONS", "requestMessageId" to "r", "translations" to mapOf("play" to "Play")),
            mapOf(
                "event" to "API_CONFIG", "requestMessageId" to "r", "realm" to "dce", "authorization" to "token",
                "pubNubUserId" to "u", "pubnubSubscribeKey" to "k", "pubnubChannelName" to "c", "apiHost" to "127.0.0.1"
            ),
            mapOf("event" to "REQUEST_ERROR", "requestMessageId" to "r", "error" to mapOf("code" to "X")),
            mapOf("event" to "MY_EVENT", "score" to "1-0")
        ).forEach { fields ->
            val input = JavaOnlyMap.from(fields + ("messageId" to "m"))
            // Every entry gets messageId m so the comparison never meets a generated id; equality
            // with the input means the output has no extra keys, such as a filled-in default, and
            // none missing.
            assertEquals(input, input.toDiceMessage()!!.createJsData())
        }
        // The visibility state is a string in JS but a Boolean payload in the message: hidden
        // gives false, while visible round-trips back to the string above.
        assertEquals(false, JavaOnlyMap.from(mapOf("event" to "PLUGIN_VISIBILITY", "state" to "hidden")).toDiceMessage()!!.payload)
    }

    @Test
    fun missingFieldsTakeTheirDefaults() {
        // Without an event name no message is built, so the chain yields null.
        assertNull(roundTrip("messageId" to "m"))

        val first = roundTrip("event" to "PLAY_CURRENT_VIDEO") as ReadableMap
        // With no messageId given, each conversion creates its own id, so two identical inputs
        // come back with different ids.
        assertNotEquals(first.getString("messageId"), (roundTrip("event" to "PLAY_CURRENT_VIDEO") as ReadableMap).getString("messageId"))
        // A missing requestMessageId is filled with the message's own messageId, here m.
        assertEquals("m", (roundTrip("event" to "PLAYER_PAUSED", "messageId" to "m") as ReadableMap).getString("requestMessageId"))

        // primary is a valid hex color and secondary is not, so both parse outcomes are covered.
        val theme = roundTrip("event" to "APP_THEME", "messageId" to "m", "requestMessageId" to "r", "primary" to "#ff0000", "secondary" to "red-ish")
        // The six-digit #ff0000 comes back in eight-digit form with an ff alpha prefix.
        val red = "#ffff0000"
        // The input keys primary and secondary come back as primaryColor and secondaryColor; the
        // unparseable secondary becomes null, and the absent tertiary and background colors take
        // the primary's value.
        assertEquals(
            JavaOnlyMap.from(mapOf(
                "event" to "APP_THEME", "messageId" to "m", "requestMessageId" to "r",
                "primaryColor" to red, "secondaryColor" to null, "tertiaryColor" to red, "backgroundColor" to red
            )),
            theme
        )

        // An annotation given as an empty map is filled entirely with defaults.
        val annotations = (roundTrip("event" to "SET_PLAYER_ANNOTATIONS", "annotations" to listOf(emptyMap<String, Any>())) as ReadableMap)
            .getArray("annotations")
        // drawableResId, drawableSize, textColor and textSize are absent here, so when missing on
        // input they are left out of the output rather than defaulted.
        val defaults = mapOf(
            "clickable" to false, "horizontalPosition" to "CENTER", "marginVertical" to 0.0, "name" to null, "position" to "0",
            "timestamp" to "0", "scrubSticky" to true, "showOnFullScreenOnly" to false, "text" to null, "thumbnailUrl" to null,
            "type" to "RECTANGLE", "verticalPosition" to "TOP"
        )
        assertEquals(JavaOnlyMap.from(defaults), annotations.getMap(0))
        // A missing annotations list becomes an empty array, not null.
        assertEquals(0, (roundTrip("event" to "SET_PLAYER_ANNOTATIONS") as ReadableMap).getArray("annotations").size())
    }
}
