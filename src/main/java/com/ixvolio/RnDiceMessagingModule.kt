package com.ixvolio

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * The messaging channel's native module: JS sends messages with sendMessage and receives every
 * message as a device event named after it.
 */
class RnDiceMessagingModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), OnReceiveMessageListener {

    /**
     * Registering before setup means any message delivered during setup still reaches JS.
     */
    init {
        RnDiceMessagingService.addOnReceivedMessageListener(this)
        RnDiceMessagingService.setup(reactContext)
    }

    /**
     * JS finds the module under this name, so renaming it breaks the JS side.
     */
    override fun getName(): String = "RnDiceMessaging"

    @ReactMethod
    fun sendMessage(message: ReadableMap) {
        RnDiceMessagingService.sendMessage(message)
    }

    /**
     * Each message is emitted under its own name, so JS subscribes per message name, not to one
     * channel event.
     */
    override fun onReceiveMessage(name: String, data: Any?) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(name, data)
    }
}
