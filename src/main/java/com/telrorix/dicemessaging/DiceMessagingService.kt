/*
 * Sends app messages through one shared flow that any number of collectors can observe. Messages
 * are emitted by a suspending caller, or from coroutines launched on a main-thread scope. Before
 * setReady runs, sendMessageWhenReady holds messages in a list that setReady later flushes in
 * order. sendEvent wraps string events as system or custom messages, and addEventListener listens
 * for custom ones by name until its token is cancelled.
 */
package com.telrorix.dicemessaging

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object DiceMessagingService: IDiceMessagingService {
    @JvmField
    val shared: IDiceMessagingService = this
    /**
     * Filled only while isReady is false; setReady empties it once.
     */
    private val pendingMessages = ArrayList<DiceMessage>()
    private val messageScope = MainScope() + CoroutineName("DiceMessagingService")
    /**
     * With no replay and no buffer, a message emitted while nobody collects is lost, so early
     * messages wait in pendingMessages instead.
     */
    private val messageSharedFlow = MutableSharedFlow<DiceMessage>()
    var isReady = false
        private set

    val messageFlow: Flow<DiceMessage>
        get() = messageSharedFlow

    fun setReady() {
        // Later calls do nothing, so the queue is flushed at most once.
        if(isReady) return
        isReady = true
        for (message in pendingMessages) {
            sendMessageAsync(message)
        }
        pendingMessages.clear()
    }

    /**
     * Suspends until every current collector has taken the message.
     */
    suspend fun sendMessage(message: DiceMessage) {
        messageSharedFlow.emit(message)
    }

    fun sendMessageAsync(message: DiceMessage) {
        messageScope.launch { messageSharedFlow.emit(message) }
    }

    fun sendMessageWhenReady(message: DiceMessage) {
        if(isReady) {
            sendMessageAsync(message)
        } else {
            pendingMessages.add(message)
        }
    }

    /**
     * Being reified lets filterIsInstance check T at runtime, so only messages of that subtype
     * reach the collector.
     */
    suspend inline fun <reified T: DiceMessage> collectMessage(collector: FlowCollector<T>) {
        messageFlow.filterIsInstance<T>().collect(collector)
    }

    override fun sendEvent(event: String, payload: Any?) {
        messageScope.launch {
            // Events starting with dice_ become system messages, which addEventListener never
            // matches.
            if(event.startsWith("dice_")) {
                // system message
                messageSharedFlow.emit(SystemDiceMessage.SystemEventMessage(
                    0,
                    event,
                    payload
                ))
            } else {
                //custom message
                messageSharedFlow.emit(DiceCustomMessage.CustomEventMessage(
                    "",
                    0,
                    event,
                    payload
                ))
            }
        }
    }

    override fun addEventListener(event: String, callback: (Any?) -> Unit): DiceMessagingObservationToken {
        val job = messageFlow
            .filter {
                it is DiceCustomMessage.CustomEventMessage && it.name == event
            }
            .onEach {
                // Runs on the main scope once for each matching custom event.
                callback(it.payload)
            }
            .launchIn(messageScope)

        // Cancelling the token stops the listener job
        return DiceMessagingObservationToken { job.cancel() }
    }

}
