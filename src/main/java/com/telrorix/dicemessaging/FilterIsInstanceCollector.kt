package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.FlowCollector

/**
 * Same null-dropping rule as RequestFilterIsInstanceCollector, turning Any? into Any.
 */
class FilterIsInstanceCollector(private val collector: FlowCollector<Any>): FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Passes every non-null value on
        if(value is Any) {
            collector.emit(value)
        }
    }
}
