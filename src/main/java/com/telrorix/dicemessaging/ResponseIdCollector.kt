package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.FlowCollector

class ResponseIdCollector(
    private val collector: FlowCollector<Any?>,
    private val messageId: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any non-response value, including null, makes this cast throw and stop collection.
        if((value as DiceMessage.ResponseDiceMessage).requestMessageId == messageId) {
            collector.emit(value)
        }
    }
}
