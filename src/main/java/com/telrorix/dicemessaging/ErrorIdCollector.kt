package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.FlowCollector

/**
 * Narrows the type to RequestErrorMessage and forwards only errors for messageId.
 */
class ErrorIdCollector(
    private val collector: FlowCollector<DiceMessage.RequestErrorMessage>,
    private val messageId: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Upstream must carry only RequestErrorMessage; anything else, null included, throws here.
        val errorMessage = value as DiceMessage.RequestErrorMessage
        if(errorMessage.requestMessageId == messageId) {
            collector.emit(errorMessage)
        }
    }
}
