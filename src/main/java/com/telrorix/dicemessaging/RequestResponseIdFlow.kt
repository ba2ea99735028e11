package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold filter: each collect subscribes upstream again, keeping only responses to messageId.
 */
class RequestResponseIdFlow(private val upstream: Flow<Any?>, private val messageId: String): Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(RequestResponseIdCollector(collector, messageId))
    }
}
