package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Null-dropping view of upstream; each collect wraps the given collector anew.
 */
class RequestFilterIsInstanceFlow(private val upstream: Flow<Any?>) :
    Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(RequestFilterIsInstanceCollector(collector))
    }
}
