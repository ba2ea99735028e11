/*
 * Turns the React Native bridge maps that describe a video into the objects the player uses.
 * parseVideoData reads the "source" and optional "config" sub-maps, rejects a missing or
 * unsupported uri, and feeds the values into a SourceProperties builder, handing ads, subtitles,
 * playlist, annotations, translations, buttons, playback quality and seek range to the helpers
 * below. parseOverlayConfig and parseRealmConfig read the same videoData shape on their own and do
 * not depend on parseVideoData having run. All methods are static and keep no state between calls,
 * so they can be called in any order.
 */
package com.telrorix.video;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.telrorix.shield.drm.entity.ActionToken;
import com.telrorix.util.ReadableMapUtils;
import com.telrorix.video.dorisui.overlay.config.OverlayConfig;
import com.telrorix.video.dorisui.realm.RealmConfig;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.entity.watermark.Watermark;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.TextTrack;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import androidx.media3.common.C;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Static-only holder; every method takes bridge data and returns freshly built objects, with null
 * standing for absent sections.
 */
public class RNPropsParser {

    private static final String TAG = RNPropsParser.class.getName();

    /**
     * Private so the class is never instantiated.
     */
    private RNPropsParser() {
    }

    /**
     * Returns null, not a partial object, when videoData, its "source" map or the source uri is
     * missing, or when the uri scheme is not one of those accepted by startsWithValidScheme;
     * "config" may be absent and is still passed on to the helpers.
     */
    @Nullable public static SourceProperties parseVideoData(@Nullable ReadableMap videoData) {
        if (videoData == null) {
            return null;
        }

        ReadableMap source = ReadableMapUtils.getMap(videoData, "source");
        ReadableMap config = ReadableMapUtils.getMap(videoData, "config");

        if (source == null) {
            return null;
        }

        // Read directly from the map instead of through ReadableMapUtils, and checked for null
        // right below before anything else is parsed.
        String uri = source.getString("uri");
        if (uri == null) {
            return null;
        }
        if (!startsWithValidScheme(uri)) {
            return null;
        }

        String id = ReadableMapUtils.getString(source, "id");
        String extension = ReadableMapUtils.getString(source, "extension");
        ReadableMap titleInfoMap = ReadableMapUtils.getMap(source, "titleInfo");
        String title = ReadableMapUtils.getString(titleInfoMap, "title");
        // Only the exact, case-sensitive value "LIVE" marks the stream as live; this flag later
        // decides resume-position units and which ad URLs are kept.
        boolean isLive = "LIVE".equals(ReadableMapUtils.getString(source, "type"));
        String previewUrl = ReadableMapUtils.getString(source, "thumbnailsPreview");
        String thumbnailUrl = ReadableMapUtils.getString(source, "imageUri");
        ReadableMap sourceConfig = ReadableMapUtils.getMap(source, "config");
        String initialAudioTrack = ReadableMapUtils.getString(source, "selectedAudioTrack");
        List<TextTrack> subtitles = parseSubtitles(ReadableMapUtils.getArray(source, "subtitles"));
        boolean isAudioOnly = ReadableMapUtils.getBoolean(source, "isAudioOnly");

        // -1 means "no resume position"; it stays so when the key is absent, null, zero or
        // negative.
        long resumePosition = -1;
        if (source.hasKey("resumePosition") && !source.isNull("resumePosition")) {
            // The value is rounded first, then scaled for on-demand content only: 12.6 becomes 13
            // and then 13000 for VOD, while a live source keeps 13 unchanged.
            resumePosition = Math.round(source.getDouble("resumePosition"));
            if (resumePosition > 0) {
                if (!isLive) {
                    resumePosition *= C.MILLIS_PER_SECOND;
                }
            } else {
                resumePosition = -1;
            }
        }

        boolean shouldPlayOffline = ReadableMapUtils.getBoolean(source, "shouldPlayOffline");
        String adTagUrl = ReadableMapUtils.getString(source, "adTagUrl");
        // Only the first pre-roll URL is used for any source; the mid-roll URL and the ad slate
        // URL are kept just for live sources and are null otherwise.
        Pair<String, String> adUnits = parseAdUnits(source);
        String preRollTagUrl = adUnits.first;
        String midRollTagUrl = isLive ? adUnits.second : null;
        String liveAdSlateUrl = isLive ? ReadableMapUtils.getString(source, "liveAdSlateUrl") : null;

        HashMap<String, Object> ima = null;
        ReadableMap imaMap = ReadableMapUtils.getMap(source, "ima");
        if (imaMap != null) {
            ima = imaMap.toHashMap();
        }
        // drmMap is null both when "drm" is absent and when it has no keys, so an empty drm object
        // yields no action token.
        Map<String, String> drmMap = toStringMap(ReadableMapUtils.getMap(source, "drm"));
        // Action token is built from the drm map.
        ActionToken actionToken = drmMap == null ? null :
                ActionToken.fromJson(new Gson().toJson(drmMap));

        // Beacon and mux settings live under source.config, not under the top-level config used
        // for playlist and UI settings further down.
        HashMap<String, Object> beacon = null;
        if (sourceConfig != null) {
            ReadableMap beaconMap = ReadableMapUtils.getMap(sourceConfig, "beacon");
            if (beaconMap != null) {
                beacon = beaconMap.toHashMap();
            }
        }

        HashMap<String, Object> mux = null;
        if (sourceConfig != null) {
            ReadableMap muxMap = ReadableMapUtils.getMap(sourceConfig, "muxData");
            mux = muxMap == null ? null : muxMap.toHashMap();
        }

        ReadableMap metaData = ReadableMapUtils.getMap(source, "metadata");
        // Watermark data comes from the source "metadata" map after conversion to a Bundle.
        Watermark watermark = Watermark.fromMap(Arguments.toBundle(metaData));

        // A limited seek range takes precedence over resuming: when one is given, the resume
        // position computed above is reset to -1.
        LimitedSeekRange range = generateRange(ReadableMapUtils.getMap(source, "limitedSeekableRange"));
        // If using partial range, ignore resumePosition.
        if (range != null) {
            resumePosition = -1;
        }

        // These UI-level values come from the top-level "config" map, which may be null here.
        Playlist playlist = parsePlaylist(ReadableMapUtils.getMap(config, "playlist"));
        List<Annotation> annotations = parseAnnotations(ReadableMapUtils.getArray(config, "annotations"));
        Map<String, String> translations = parseTranslations(ReadableMapUtils.getMap(config, "translations"));
        SourceProperties.ButtonConfig buttons = parseButtonConfig(ReadableMapUtils.getMap(config, "buttons"));
        // Playback quality is read from the source map, so a missing key still yields HIGH.
        PlaybackQuality playbackQuality = parsePlaybackQuality(source);


        return new SourceProperties.Builder()
            .setUrl(uri)
            .setResumePosition(resumePosition)
            .setInitialAudioTrack(initialAudioTrack)
            .setShouldPlayOffline(shouldPlayOffline)
            .setIsAudioOnly(isAudioOnly)
            .setIsLive(isLive)
            .setAdTagUrl(adTagUrl)
            .setPreRollTagUrl(preRollTagUrl)
            .setMidRollTagUrl(midRollTagUrl)
            .setLiveAdSlateUrl(liveAdSlateUrl)
            .setIma(ima)
            .setMux(mux)
            .setBeacon(beacon)
            .setActionToken(actionToken)
            .setLimitedSeekRange(range)
            .setId(id)
            .setTitle(title)
            .setExtension(extension)
            .setPreviewUrl(previewUrl)
            .setThumbnailUrl(thumbnailUrl)
            .setWatermark(watermark)
            .setPlaylist(playlist)
            .setAnnotations(annotations)
            .setTranslations(translations)
            .setButtonConfig(buttons)
            .setSubtitles(subtitles)
            .setPlaybackQuality(playbackQuality)
            .build();
    }

    private static void parseTheme(@Nullable ReadableMap theme) {
    }

    /**
     * Scans source.ads.adUnits for client-side ("CSAI", any case) units and sorts their non-empty
     * params.vastUrl values by inStreamAdPosition; units of other insertion types or with unknown
     * positions are ignored. The returned pair holds the first pre-roll URL and the first mid-roll
     * URL, either being null when none was found; a missing "ads" map or array gives a pair of two
     * nulls.
     */
    public static Pair<String, String> parseAdUnits(@Nullable ReadableMap src){
        List<String> preRollUrls = new ArrayList<>();
        List<String> midRollUrls = new ArrayList<>();
        List<String> postRollUrls = new ArrayList<>();

        ReadableMap ads = ReadableMapUtils.getMap(src, "ads");

        ReadableArray adUnits = ads == null ? null : ReadableMapUtils.getArray(ads, "adUnits");

        int count = adUnits == null ? 0 : adUnits.size();
        for (int i = 0; i < count; ++i) {
            ReadableMap adUnit = adUnits.getMap(i);
            // Case-insensitive, so "csai" and "CSAI" both match; a null insertionType never
            // matches.
            if ("CSAI".equalsIgnoreCase(ReadableMapUtils.getString(adUnit, "insertionType"))) {
                String position = ReadableMapUtils.getString(adUnit, "inStreamAdPosition");

                List<String> arrayToAppend = null;
                if ("PREROLL".equalsIgnoreCase(position)) {
                    arrayToAppend = preRollUrls;
                } else if ("MIDROLL".equalsIgnoreCase(position)) {
                    arrayToAppend = midRollUrls;
                } else if ("POSTROLL".equalsIgnoreCase(position)) {
                    arrayToAppend = postRollUrls;
                }

                if (arrayToAppend != null) {
                    ReadableMap params = ReadableMapUtils.getMap(adUnit, "params");
                    String vastUrl = ReadableMapUtils.getString(params, "vastUrl");
                    // Empty or missing URLs are dropped so they never become the "first" URL
                    // returned below.
                    if (!TextUtils.isEmpty(vastUrl)) {
                        arrayToAppend.add(vastUrl);
                    }
                }
            }
        }

        return Pair.create(preRollUrls.size() > 0 ? preRollUrls.get(0) : null,
                midRollUrls.size() > 0 ? midRollUrls.get(0) : null);
    }

    /**
     * Never returns null: a missing array yields an empty list, and each entry becomes one
     * Annotation in input order.
     */
    public static List<Annotation> parseAnnotations(@Nullable ReadableArray annotations) {
        List<Annotation> parsed = new ArrayList<>();
        if (annotations == null) {
            return parsed;
        }

        for (int i = 0; i < annotations.size(); i++) {
            ReadableMap annotation = annotations.getMap(i);

            String name = ReadableMapUtils.getString(annotation, "name");
            String thumbnail = ReadableMapUtils.getString(annotation, "thumbnail");
            // Position is seconds; multiplying by 1000 and casting truncates toward zero, so 2.5
            // becomes 2500 and 1.0004 becomes 1000.
            long timecode = (long)(ReadableMapUtils.getDouble(annotation, "position") * 1000);

            parsed.add(new Annotation(timecode, name, thumbnail));
        }

        return parsed;
    }

    @Nullable
    private static Playlist parsePlaylist(@Nullable ReadableMap playlist) {
        if (playlist == null) {
            return null;
        }
        ReadableArray rawItems = ReadableMapUtils.getArray(playlist, "items");

        List<PlaylistItem> items = new ArrayList<>();
        if (rawItems == null) {
            return null;
        }

        for (int i = 0; i < rawItems.size(); i++) {
            ReadableMap playlistItem = rawItems.getMap(i);

            // The id is read as a number and truncated to long before becoming a string, so 42.0
            // becomes "42" and any fractional part is lost.
            long id = (long) ReadableMapUtils.getDouble(playlistItem, "id");
            String title = ReadableMapUtils.getString(playlistItem, "title");
            String thumbnail = ReadableMapUtils.getString(playlistItem, "thumbnailUrl");
            String type = ReadableMapUtils.getString(playlistItem, "type");

            int resumePosition = ReadableMapUtils.getInt(playlistItem, "resumePosition");
            int duration = ReadableMapUtils.getInt(playlistItem, "duration");

            PlaylistItem item = new PlaylistItem(
                    String.valueOf(id),
                    type,
                    title,
                    thumbnail,
                    resumePosition,
                    duration
            );

            items.add(item);
        }

        // headIndex defaults to -1 when the key is not given.
        int headIndex = ReadableMapUtils.getInt(playlist, "headIndex", -1);

        return new Playlist(headIndex, items);
    }

    /**
     * Returns null when videoData or config.overlayConfig is absent; a missing components array
     * yields an OverlayConfig with an empty list, with each component's initialProps converted to
     * a Bundle.
     */
    public static OverlayConfig parseOverlayConfig(@Nullable ReadableMap videoData) {
        if (videoData == null) {
            return null;
        }
        ReadableMap config = ReadableMapUtils.getMap(videoData, "config");
        ReadableMap overlay = ReadableMapUtils.getMap(config, "overlayConfig");
        if (overlay == null) {
            return null;
        }
        String type = ReadableMapUtils.getString(overlay, "type");
        String buttonIconUrl = ReadableMapUtils.getString(overlay, "buttonIconUrl");
        List<OverlayConfig.Component> comps = new ArrayList<>();
        ReadableArray components = ReadableMapUtils.getArray(overlay, "components");
        if (components != null) {
            for (int i = 0; i < components.size(); i++) {
                ReadableMap comp = components.getMap(i);
                String name = ReadableMapUtils.getString(comp, "name");
                String componentType = ReadableMapUtils.getString(comp, "type");
                Bundle initialProps = Arguments.toBundle(ReadableMapUtils.getMap(comp, "initialProps"));
                comps.add(new OverlayConfig.Component(name, componentType, initialProps));
            }
        }
        return new OverlayConfig(type, buttonIconUrl, comps);
    }

    /**
     * Null when translations are absent or empty, because toStringMap treats both the same way.
     */
    @Nullable private static Map<String, String> parseTranslations(@Nullable ReadableMap translations) {
        return toStringMap(translations);
    }

    /**
     * Always returns a ButtonConfig, even for a null map; each flag comes from
     * ReadableMapUtils.getBoolean for its key.
     */
    private static SourceProperties.ButtonConfig parseButtonConfig(@Nullable ReadableMap buttons) {
        SourceProperties.ButtonConfig buttonConfig = new SourceProperties.ButtonConfig();

        buttonConfig.showBack = ReadableMapUtils.getBoolean(buttons, "back");
        buttonConfig.showInfo = ReadableMapUtils.getBoolean(buttons, "info");
        buttonConfig.showFullScreen = ReadableMapUtils.getBoolean(buttons, "fullscreen");
        buttonConfig.showFavourite = ReadableMapUtils.getBoolean(buttons, "favourite");
        buttonConfig.showSettings = ReadableMapUtils.getBoolean(buttons, "settings");
        buttonConfig.showZoom = ReadableMapUtils.getBoolean(buttons, "zoom");

        return buttonConfig;
    }

    @Nullable
    private static List<TextTrack> parseSubtitles(@Nullable final ReadableArray subtitles) {
        if (subtitles == null) {
            return null;
        }

        List<TextTrack> result = new ArrayList<>();
        LinkedHashMap<String, TextTrack> subtitlesMap = new LinkedHashMap<>();

        for (int i = 0; i < subtitles.size(); i++) {
            ReadableMap subtitle = subtitles.getMap(i);
            String format = ReadableMapUtils.getString(subtitle, "format");
            String uri = ReadableMapUtils.getString(subtitle, "uri");
            // URI is required for subtitles
            if (uri == null) {
                // Skipping subtitle
                continue;
            }
            // Skipping SCC subtitles
            if ("scc".equalsIgnoreCase(format)) {
                continue;
            }

            String language = ReadableMapUtils.getString(subtitle, "language");

            // Entries with no language share the null key, which LinkedHashMap accepts, so only
            // the first of them is kept too.
            if (subtitlesMap.get(language) == null) {
                Uri parsedUri = Uri.parse(uri);
                subtitlesMap.put(language, new TextTrack(parsedUri, null, language));
            }
        }

        for (String key : subtitlesMap.keySet()) {
            result.add(subtitlesMap.get(key));
        }

        return result;
    }

    @Nullable
    public static RealmConfig parseRealmConfig(@Nullable ReadableMap videoData) {
        if (videoData == null) {
            return null;
        }
        ReadableMap config = ReadableMapUtils.getMap(videoData, "config");
        if (config == null) {
            return null;
        }
        boolean isPipEnabled = ReadableMapUtils.getBoolean(config, "isPipEnabled");
        boolean shouldSaveSubtitleSelection = ReadableMapUtils.getBoolean(config, "shouldSaveSubtitleSelection");

        return new RealmConfig.Builder()
                .setPipEnabled(isPipEnabled)
                .setShouldSaveSubtitleSelection(shouldSaveSubtitleSelection)
                .build();
    }

    @Nullable
    public static PlaybackQuality parsePlaybackQuality(@Nullable ReadableMap src) {
        if (src == null) {
            return null;
        }
        String selectedPlaybackQuality = ReadableMapUtils.getString(src, "selectedPlaybackQuality");
        if (selectedPlaybackQuality == null) {
            return PlaybackQuality.HIGH;
        }

        return PlaybackQuality.from(selectedPlaybackQuality);
    }

    /**
     * Copies each key with its string value into a new HashMap; both a null map and a map with no
     * keys return null rather than an empty map, which callers rely on to mean "absent".
     */
    public static Map<String, String> toStringMap(@Nullable ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        // Checked before allocating so that an empty input map is reported as null.
        if (!iterator.hasNextKey()) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            result.put(key, readableMap.getString(key));
        }
        return result;
    }

    private static boolean startsWithValidScheme(String uri) {
        return uri.startsWith("http://")
                || uri.startsWith("https://")
                || uri.startsWith("content://")
                || uri.startsWith("file://")
                || uri.startsWith("asset://");
    }

    /**
     * Null map gives null; otherwise "start" and "end" are rounded to long, or C.TIME_UNSET when
     * missing, and seekToStart is true only when the key exists and is true.
     */
    @Nullable static LimitedSeekRange generateRange(ReadableMap rangeMap) {
        return rangeMap != null
                ? LimitedSeekRange.from(
                rangeMap.hasKey("start")
                        ? Math.round(rangeMap.getDouble("start"))
                        : C.TIME_UNSET,
                rangeMap.hasKey("end")
                        ? Math.round(rangeMap.getDouble("end"))
                        : C.TIME_UNSET,
                rangeMap.hasKey("seekToStart") && rangeMap.getBoolean("seekToStart")
        )
                : null;
    }
}
