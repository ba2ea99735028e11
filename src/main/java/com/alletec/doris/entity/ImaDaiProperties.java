package com.alletec.doris.entity;

/**
 * What a DAI stream request needs: a live stream by asset key, or a VOD stream by content source
 * and video id. The ad tag parameters hold for [validFrom, validUntil] of the stream's date.
 */
public class ImaDaiProperties {
    private final String assetKey;
    private final String contentSourceId;
    private final String videoId;
    private final String authToken;
    private final String language;
    private final AdTagParameters adTagParameters;
    private final long adTagParametersValidFrom;
    private final long adTagParametersValidUntil;

    /**
     * Package-private, so code outside this package builds one through ImaDaiPropertiesBuilder.
     * Nothing is checked: any string may be null and the validity bounds 0.
     */
    ImaDaiProperties(String assetKey, String contentSourceId, String videoId, String authToken, String language,
                     AdTagParameters adTagParameters, long adTagParametersValidFrom, long adTagParametersValidUntil) {
        this.assetKey = assetKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.authToken = authToken;
        this.language = language;
        this.adTagParameters = adTagParameters;
        this.adTagParametersValidFrom = adTagParametersValidFrom;
        this.adTagParametersValidUntil = adTagParametersValidUntil;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the held instance, not a copy, so changes made through it are seen by every holder
     * of these properties.
     */
    public AdTagParameters getAdTagParameters() {
        return adTagParameters;
    }

    public long getAdTagParametersValidFrom() {
        return adTagParametersValidFrom;
    }

    public long getAdTagParametersValidUntil() {
        return adTagParametersValidUntil;
    }
}
