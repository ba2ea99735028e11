package com.telrorix.dicemessaging

/**
 * Named events between the player and overlay SDKs, beside the typed messages.
 */
interface IDiceMessagingService {
    fun sendEvent(event: String, payload: Any?)

    /**
     * Each call adds a separate listener, whose token alone removes it.
     */
    fun addEventListener(event: String, callback: (Any?) -> Unit): DiceMessagingObservationToken
}
