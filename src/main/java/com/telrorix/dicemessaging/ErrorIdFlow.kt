package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Typed error stream for one request id; collecting it re-collects upstream.
 */
class ErrorIdFlow(private val upstream: Flow<Any?>, private val messageId: String): Flow<DiceMessage.RequestErrorMessage> {
    override suspend fun collect(collector: FlowCollector<DiceMessage.RequestErrorMessage>) {
        upstream.collect(ErrorIdCollector(collector, messageId))
    }
}
