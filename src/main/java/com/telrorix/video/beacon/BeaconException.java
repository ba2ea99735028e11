package com.telrorix.video.beacon;

/**
 * A beacon or token request that could not be made or understood (e.g. no token stored); the
 * beacon plugin reports it as a video error (500).
 */
public class BeaconException extends Exception {

    /**
     * Only a message is carried; there is no cause, so callers see only this text.
     */
    public BeaconException(String message) {
        super(message);
    }
}
