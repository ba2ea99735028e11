/*
 * A Retrofit interface whose one call posts a beacon body and emits the parsed response.
 */
package com.telrorix.video.beacon.api;

import com.telrorix.video.beacon.entity.BeaconRequestBody;
import com.telrorix.video.beacon.entity.BeaconResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The beacon service, relative to its base URL.
 */
public interface BeaconAPI {

    /**
     * With no leading slash, the path resolves under the base URL's path; each header takes its
     * argument.
     */
    @POST("heartbeat")
    Observable<BeaconResponse> heartbeat(
        @Header("Authorization") String authorization,
        @Header("Realm") String realm,
        @Header("x-api-key") String apiKey,
        @Header("app") String app,
        @Body BeaconRequestBody body);
}
