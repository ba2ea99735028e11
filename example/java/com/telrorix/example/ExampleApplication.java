/*
 * Supplies the React Native host and the two packages whose native modules and view managers the
 * example host collects to mount the video player and the messaging overlay.
 */
package com.telrorix.example;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.ixvolio.RnDiceMessagingPackage;
import com.telrorix.video.RNDiceVideoPackage;

import java.util.Arrays;
import java.util.List;

/** The React Native app's Application: its host and the library's two packages. */
public class ExampleApplication extends Application implements ReactApplication {
    /**
     * A single host wraps one instance manager for the application's lifetime; the example host
     * sets its current React context before any package is asked for modules or views.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(new ReactInstanceManager());

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public List<ReactPackage> getPackages() {
        // The example host lists the video package first, so a view manager name shared by both
        // packages would end up mapped to the messaging one.
        return Arrays.asList(new RNDiceVideoPackage(), new RnDiceMessagingPackage());
    }
}
