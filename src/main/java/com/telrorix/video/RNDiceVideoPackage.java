package com.telrorix.video;

import com.telrorix.connect.RNGoogleCastContext;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Collections;
import java.util.List;

/**
 * What the host loads for the video player: the RNDReactNativeDiceVideo view manager. It also sets
 * up the Cast context the player views share.
 */
public class RNDiceVideoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewGroupManager<?>> createViewManagers(ReactApplicationContext reactContext) {
        // This runs with the React context before any player view is created. Repeated calls keep
        // the first Cast context.
        RNGoogleCastContext.init(reactContext);
        return Collections.singletonList(new RNDorisPlayerViewManager(reactContext));
    }
}
