/*
 * Describes an overlay manager that is attached to an ExoPlayer inside an activity and reports
 * user actions back through its Callback. Every method has an empty default, and createView
 * returns a plain blank View, so an implementation overrides only what it needs.
 */
package com.telrorix.tvxray.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import androidx.media3.exoplayer.ExoPlayer;

public interface ITvxManager {

    default void init(Context context, Bundle props) {
    }

    default View createView(Context context) {
        return new View(context);
    }

    default void attachPlayer(AppCompatActivity activityContext, View tvxView, ExoPlayer player) {
    }

    default void setOrientation(boolean isLandscape) {
    }

    default void setCallback(ITvxManager.Callback callback) {
    }

    default void onStop() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestroy() {
    }

    public interface Callback {
        void onTvxClosePressed();

        void onTvxRequestSource(String sourceId);

        void onTvxFullScreenPressed(boolean isFullScreen);
    }
}
