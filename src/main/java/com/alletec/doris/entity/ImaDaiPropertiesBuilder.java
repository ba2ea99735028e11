/*
 * Collects the fields of an ImaDaiProperties through chained setters that each return this, and
 * build passes them to the package-private constructor. Fields left unset stay null and the two
 * validity bounds stay 0. Nothing checks that either a live asset key or a VOD content source and
 * video id was given.
 */
package com.alletec.doris.entity;

public class ImaDaiPropertiesBuilder {
    private String assetKey;
    private String contentSourceId;
    private String videoId;
    private String authToken;
    private String language;
    private AdTagParameters adTagParameters;
    private long adTagParametersValidFrom;
    private long adTagParametersValidUntil;

    public ImaDaiPropertiesBuilder setAssetKey(String assetKey) {
        this.assetKey = assetKey;
        return this;
    }

    public ImaDaiPropertiesBuilder setContentSourceId(String contentSourceId) {
        this.contentSourceId = contentSourceId;
        return this;
    }

    public ImaDaiPropertiesBuilder setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public ImaDaiPropertiesBuilder setAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    public ImaDaiPropertiesBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public ImaDaiPropertiesBuilder setAdTagParameters(AdTagParameters adTagParameters) {
        this.adTagParameters = adTagParameters;
        return this;
    }

    public ImaDaiPropertiesBuilder setAdTagParametersValidFrom(long validFrom) {
        this.adTagParametersValidFrom = validFrom;
        return this;
    }

    public ImaDaiPropertiesBuilder setAdTagParametersValidUntil(long validUntil) {
        this.adTagParametersValidUntil = validUntil;
        return this;
    }

    /**
     * Each call creates a new ImaDaiProperties from the current values, so the builder can be
     * changed and built again. The AdTagParameters object is shared by reference, so later changes
     * to it show in every built instance.
     */
    public ImaDaiProperties build() {
        return new ImaDaiProperties(assetKey, contentSourceId, videoId, authToken, language, adTagParameters,
                adTagParametersValidFrom, adTagParametersValidUntil);
    }
}
