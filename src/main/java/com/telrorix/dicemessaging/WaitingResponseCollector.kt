/*
 * Forwards only RequestErrorMessage values to its downstream collector and drops every other
 * message, so a wrapping flow emits nothing else.
 */
package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.FlowCollector

class WaitingResponseCollector<T>(
    private val downstream: FlowCollector<DiceMessage>
) : FlowCollector<DiceMessage> {
    override suspend fun emit(value: DiceMessage) {
        when (value) {
            is DiceMessage.RequestErrorMessage -> {
                downstream.emit(value)
            }
            else -> {}
        }
    }
}
