/*
 * Exposes OverlayView to React Native as the native view "DiceMessagingSDKOverlay". The JS
 * "overlay" prop is forwarded to the view, and the view is released when React drops it.
 */
package com.ixvolio

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class RnDiceMessagingViewManager : ViewGroupManager<OverlayView>() {

    override fun createViewInstance(reactContext: ThemedReactContext): OverlayView {
        return OverlayView(reactContext)
    }

    @ReactProp(name = "overlay")
    fun setOverlay(view: OverlayView?, overlayMap: ReadableMap?) {
        // A null map is still passed on, and only a null view skips the call.
        view?.setOverlay(overlayMap)
    }

    override fun onDropViewInstance(view: OverlayView) {
        super.onDropViewInstance(view)
        // Release runs after the base class has dropped the view.
        view.release()
    }

    override fun getName(): String = "DiceMessagingSDKOverlay"
}
