package com.telrorix.video.beacon.entity;

/**
 * Names of the AsyncStorage keys the JS app keeps for the beacon service.
 */
public enum StoreKeys {
    /**
     * The names match the JS app's keys, so renaming a constant reads a different key.
     */
    realm,
    apiKey,
    authorisationToken,
    refreshToken
}
