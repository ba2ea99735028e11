package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps upstream per collect so only responses matching messageId reach the collector.
 */
class ResponseIdFlow(private val upstream: Flow<Any?>, private val messageId: String): Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(ResponseIdCollector(collector, messageId))
    }
}
