package com.telrorix.dicemessaging

/**
 * Messages of the messaging system itself: events whose names start with "dice_".
 */
sealed class SystemDiceMessage(name: String, payload: Any?) : DiceMessage(name, payload, uuid()) {
    /**
     * Unlike custom messages it carries no sender, and each one gets a fresh messageId.
     */
    class SystemEventMessage(val version: Int, name: String, payload: Any?) : SystemDiceMessage(name, payload)
}
