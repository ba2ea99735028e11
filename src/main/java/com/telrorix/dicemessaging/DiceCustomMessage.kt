package com.telrorix.dicemessaging

/**
 * Messages that apps and overlay SDKs define themselves, by name.
 */
sealed class DiceCustomMessage(name: String, payload: Any?) : DiceMessage(name, payload, uuid()) {
    /**
     * sender and version travel with the message, and each one gets a fresh random messageId.
     */
    class CustomEventMessage(val sender: String, val version: Int, name: String, payload: Any?) :
        DiceCustomMessage(name, payload)
}
