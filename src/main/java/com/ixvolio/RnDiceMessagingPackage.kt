package com.ixvolio

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewGroupManager

/**
 * What the host loads for messaging: the native module and the DiceMessagingSDKOverlay view.
 */
class RnDiceMessagingPackage : ReactPackage {
    /**
     * Every React context gets its own module, and each one registers itself as a listener with
     * the shared service.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(RnDiceMessagingModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewGroupManager<*>> =
        listOf(RnDiceMessagingViewManager())
}
