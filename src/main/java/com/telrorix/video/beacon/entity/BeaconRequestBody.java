/*
 * Request body for a beacon call, meant for Gson serialization, with each field written under the
 * JSON name given by its @SerializedName.
 */
package com.telrorix.video.beacon.entity;

import com.google.gson.annotations.SerializedName;

public class BeaconRequestBody {

    /**
     * Values intended for action. The constructors do not check that the value passed is one of
     * them.
     */
    public static final int ACTION_VOD = 2;
    public static final int ACTION_LIVE = 3;

    @SerializedName("action")
    private int action;

    @SerializedName("startedAt")
    private long startedAt;

    /**
     * Boxed so that it can be null. Gson's default settings leave null fields out of the JSON.
     */
    @SerializedName("progress")
    private Integer progressSeconds;

    @SerializedName("video")
    private int videoId;

    @SerializedName("cid")
    private String cid;

    @SerializedName("nature")
    private String nature;

    public BeaconRequestBody(int action, long startedAt, int videoId, String cid, Integer progressSeconds, String nature) {
        this.action = action;
        this.startedAt = startedAt;
        this.progressSeconds = progressSeconds;
        this.videoId = videoId;
        this.cid = cid;
        this.nature = nature;
    }

    /**
     * Leaves nature null, so a default Gson instance omits it from the JSON.
     */
    public BeaconRequestBody(int action, long startedAt, int videoId, String cid, Integer progressSeconds) {
        this(action, startedAt, videoId, cid, progressSeconds, null);
    }

    @Override
    public String toString() {
        // Prints videoId and progressSeconds under their Java names, not their JSON names "video"
        // and "progress".
        return "BeaconRequestBody{" +
            "action=" + action +
            ", startedAt=" + startedAt +
            ", videoId=" + videoId +
            ", cid='" + cid + '\'' +
            ", progressSeconds=" + progressSeconds +
            ", nature=" + nature +
            '}';
    }
}
