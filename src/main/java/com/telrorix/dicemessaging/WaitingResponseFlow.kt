/*
 * Filters an upstream message flow at collection time by wrapping each collector in
 * WaitingResponseCollector, so only request error messages pass.
 */
package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WaitingResponseFlow(
    private val upstream: Flow<DiceMessage>
) : Flow<DiceMessage> {

    override suspend fun collect(collector: FlowCollector<DiceMessage>) {
        upstream.collect(
            WaitingResponseCollector<DiceMessage>(collector)
        )
    }
}
