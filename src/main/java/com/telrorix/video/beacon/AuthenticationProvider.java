package com.telrorix.video.beacon;

import com.telrorix.video.RNDiceAppContext;
import com.telrorix.video.beacon.entity.StoreKeys;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Hands out the bearer token the JS app keeps in AsyncStorage. A refresh trades the stored refresh
 * token at the auth service for a new token, which is stored before it is emitted.
 */
public class AuthenticationProvider {

    private final Storage storage;
    private final String authServiceUrl;
    private final AuthAPI endpoint;

    public AuthenticationProvider(RNDiceAppContext context, String authServiceUrl) {
        this.storage = new Storage(context);
        this.authServiceUrl = authServiceUrl;
        this.endpoint = new Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(authServiceUrl + "/")
            .build()
            .create(AuthAPI.class);
    }

    /**
     * A token or refresh token missing from storage, or a reply without a token, fails with
     * BeaconException; HTTP errors of the auth service (404 for an unknown refresh token) pass on.
     */
    public Observable<String> getToken(boolean refresh) {
        // Without refresh, the stored token is returned as it is, and no request is made.
        if (!refresh) {
            return storage.getKeys(Collections.singletonList(StoreKeys.authorisationToken.name()))
                .map(keys -> required(keys.get(StoreKeys.authorisationToken.name()), "token"));
        }
        return storage.getKeys(Collections.singletonList(StoreKeys.refreshToken.name()))
            .flatMap(keys -> endpoint.refresh(authServiceUrl,
                Collections.singletonMap("refreshToken", required(keys.get(StoreKeys.refreshToken.name()), "refresh token"))))
            .flatMap(reply -> {
                String token = required(reply.get("authorisationToken"), "token in the auth reply");
                // The new token is stored first, so a later getToken(false) returns it. If storing
                // fails, the token is not emitted.
                return storage.storeKeys(Collections.singletonMap(StoreKeys.authorisationToken.name(), token))
                    .map(stored -> token);
            });
    }

    private static String required(String value, String what) throws BeaconException {
        // Thrown inside the Rx operators, this reaches subscribers as onError.
        if (value == null) throw new BeaconException("No " + what);
        return value;
    }

    interface AuthAPI {
        @POST
        Observable<Map<String, String>> refresh(@Url String url, @Body Map<String, String> body);
    }
}
