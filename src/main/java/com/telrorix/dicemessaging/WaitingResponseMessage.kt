/*
 * Suspends for the flow's first response and returns it; an empty flow throws.
 */
package com.telrorix.dicemessaging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

suspend fun firstResponseMessage(resultFlow: Flow<DiceMessage.ResponseDiceMessage>): DiceMessage.ResponseDiceMessage {
    return resultFlow.first()
}
