package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.FlowCollector

/**
 * Drops nulls so downstream collectors can rely on receiving only non-null values.
 */
class RequestFilterIsInstanceCollector(private val collector: FlowCollector<Any>): FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Passes every non-null value on
        if(value is Any) {
            collector.emit(value)
        }
    }
}
