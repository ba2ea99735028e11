/*
 * Gson-mapped beacon response carrying a heartbeat interval and a status. It can be serialized
 * back to JSON with toJson.
 */
package com.telrorix.video.beacon.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BeaconResponse {

    @SerializedName("heartbeatInterval")
    private int heartbeatInterval;

    @SerializedName("status")
    private int status;

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public int getStatus() {
        return status;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Sets only the heartbeat interval, so status keeps its default of 0.
     */
    public static BeaconResponse mock(int seconds) {
        BeaconResponse response = new BeaconResponse();
        response.heartbeatInterval = seconds;
        return response;
    }
}
