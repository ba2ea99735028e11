/*
 * Reads the IMA DAI settings from the JS map once, in the constructor. After that the stream keys
 * stay fixed. The ad tag parameters and their two validity dates change only together, through
 * replaceAdTagParameters.
 */
package com.telrorix.video.ads;

import java.util.Map;

/**
 * The IMA DAI part of a source as JS gives it (the "ima" map): the stream's keys, the ad tag
 * parameters and the dates, in epoch seconds, between which those parameters are valid.
 */
public class RNImaDaiSource {
    private final String assetKey;
    private final String contentSourceId;
    private final String videoId;
    private final String authToken;
    private final String language;
    private Map<String, Object> adTagParametersMap;
    private double startDate;
    private double endDate;

    @SuppressWarnings("unchecked")
    public RNImaDaiSource(Map<String, Object> ima) {
        this.assetKey = (String) ima.get("assetKey");
        this.contentSourceId = (String) ima.get("contentSourceId");
        this.videoId = (String) ima.get("videoId");
        this.authToken = (String) ima.get("authToken");
        this.language = (String) ima.get("language");
        this.adTagParametersMap = (Map<String, Object>) ima.get("adTagParameters");
        this.startDate = toDouble(ima.get("startDate"));
        this.endDate = toDouble(ima.get("endDate"));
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

    public Map<String, Object> getAdTagParametersMap() {
        return adTagParametersMap;
    }

    public double getStartDate() {
        return startDate;
    }

    public double getEndDate() {
        return endDate;
    }

    /**
     * Sets the parameters and both dates in one call. The long values widen to double, which is
     * exact for epoch seconds such as 1700000000.
     */
    public void replaceAdTagParameters(Map<String, Object> adTagParametersMap, long startDate, long endDate) {
        this.adTagParametersMap = adTagParametersMap;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** A missing date is 0. */
    private static double toDouble(Object value) {
        // A non-Number value throws ClassCastException; an Integer 5 becomes 5.0.
        return value == null ? 0 : ((Number) value).doubleValue();
    }
}
