package com.ixvolio

import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * The view of DiceMessagingSDKOverlay: asks for an overlay with the JS "overlay" map and shows
 * the first overlay's view inside itself.
 */
class OverlayView(context: Context) : FrameLayout(context) {
    private val overlayScope = MainScope() + CoroutineName("OverlayView")
    private var overlayJob: Job? = null

    /**
     * A new map replaces the overlay shown or asked for; null only removes it.
     */
    fun setOverlay(overlayMap: ReadableMap?) {
        // Cancelling first stops an earlier, slower request from adding its view after the new map
        // was set.
        overlayJob?.cancel()
        removeAllViews()
        overlayMap ?: return
        overlayJob = overlayScope.launch {
            RnDiceMessagingService.requestOverlay(overlayMap)?.let {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * Cancels a pending request and removes the overlay view.
     */
    fun release() {
        // The whole scope is cancelled, not just the job, so a setOverlay after release launches
        // nothing. The view is not meant for reuse after this.
        overlayScope.cancel()
        removeAllViews()
    }
}
