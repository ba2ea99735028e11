package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only responses whose request id equals messageId; other types throw.
 */
class RequestResponseIdCollector(
    private val collector: FlowCollector<Any?>,
    private val messageId: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The unchecked cast throws ClassCastException for any other message type, ending
        // collection.
        if((value as DiceMessage.ResponseDiceMessage).requestMessageId == messageId) {
            collector.emit(value)
        }
    }
}
