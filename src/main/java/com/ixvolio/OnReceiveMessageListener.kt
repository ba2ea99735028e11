package com.ixvolio

/**
 * Gets every message of the channel by name, with the value MessageToJs builds for JS.
 */
fun interface OnReceiveMessageListener {
    /**
     * data may be null. RnDiceMessagingModule emits name as the JS event name.
     */
    fun onReceiveMessage(name: String, data: Any?)
}
