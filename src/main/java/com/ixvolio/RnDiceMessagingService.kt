/*
 * Connects a React Native module to DiceMessagingService in both directions. setup starts
 * collecting the service's message flow and then marks the service ready. Each incoming message is
 * converted to JS data and handed to every registered listener. Maps coming from JS are converted
 * to DiceMessage and sent, and maps that cannot be converted are dropped. requestOverlay asks the
 * service for an overlay and returns the first overlay's view, or null.
 */
package com.ixvolio

import android.content.Context
import android.view.View
import com.telrorix.dicemessaging.DiceMessage
import com.telrorix.dicemessaging.DiceMessagingService
import com.telrorix.dicemessaging.MessagingResult
import com.telrorix.dicemessaging.getOverlay
import com.facebook.react.bridge.ReadableMap
import com.ixvolio.utils.createInitOverlayInfo
import com.ixvolio.utils.createJsData
import com.ixvolio.utils.toDiceMessage
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus

object RnDiceMessagingService {

    /**
     * The main dispatcher runs the collector, so listeners are called on the UI thread.
     */
    private val rnMessageScope = MainScope() + CoroutineName("RnDiceMessagingService")
    /**
     * Duplicates are kept out when a listener is added, so each listener gets a message at most
     * once.
     */
    internal val listeners = mutableListOf<OnReceiveMessageListener>()
    private var messageListenerJob: Job? = null

    fun setup(context: Context) {
        // The collector is already running when the service is marked ready.
        setupDiceMessagingListener()

        DiceMessagingService.setReady()
    }

    private fun setupDiceMessagingListener() {
        // A second setup (the host made the module anew) replaces the listener, so no message is
        // handed on twice.
        messageListenerJob?.cancel()
        messageListenerJob = DiceMessagingService.messageFlow
            .onEach { message ->
                val name = message.name

                // The message is converted once, and every listener receives the same data object.
                message.createJsData().let { data ->
                    listeners.forEach { listener ->
                        listener.onReceiveMessage(name, data)
                    }
                }
            }
            .launchIn(rnMessageScope)
    }

    fun addOnReceivedMessageListener(listener: OnReceiveMessageListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeOnReceivedMessageListener(listener: OnReceiveMessageListener) {
        listeners.remove(listener)
    }

    fun sendMessage(rawData: ReadableMap) {
        // If toDiceMessage returns null, the method returns without sending and without an error.
        val message: DiceMessage = rawData.toDiceMessage() ?: return

        DiceMessagingService.sendMessageAsync(message)
    }

    suspend fun requestOverlay(overlayMap: ReadableMap):
            View? {

        return when (val result = DiceMessagingService.getOverlay(overlayMap.createInitOverlayInfo())) {
            is MessagingResult.SuccessResult -> {
                // Only the first overlay's view is used, and an empty overlay list gives null just
                // as a non-success result does.
                result.data.overlayReadyInfo.overlays.firstOrNull()?.view
            }
            else -> null
        }
    }
}
