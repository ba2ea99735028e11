package com.telrorix.dicemessaging

/**
 * Returned by addEventListener; cancel stops that listener.
 */
fun interface DiceMessagingObservationToken {
    /**
     * Keep the token: the service offers no other way to remove a listener.
     */
    fun cancel()
}
