/*
 * Exercises the shared DiceMessagingService through its public message flow, collected on the main
 * looper. messagesOnFlow starts a collector that fills a list and idles the looper so the
 * collector is subscribed before anything is sent; every started job goes into jobs, and tearDown
 * cancels them all. The first test checks name-based listeners and how sendEvent sorts names into
 * custom and system messages; the second checks that getOverlay completes only with the error
 * whose request id matches its own request.
 */
package com.telrorix.dicemessaging

import android.os.Looper
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiceMessagingServiceTest {
    private val jobs = mutableListOf<Job>()

    @After
    fun tearDown() {
        // The service is shared, so collectors left running would keep receiving messages from
        // later tests; the idle lets the cancellations run.
        jobs.forEach { it.cancel() }
        idle()
    }

    /**
     * Runs every task queued on the main looper, where MainScope dispatches.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun messagesOnFlow(): List<DiceMessage> {
        val seen = mutableListOf<DiceMessage>()
        jobs += DiceMessagingService.messageFlow.onEach { seen += it }.launchIn(MainScope())
        idle()
        return seen
    }

    @Test
    fun eventsReachListenersOfTheirNameUntilCancelled() {
        val seen = messagesOnFlow()
        val got = mutableListOf<Any?>()
        val token = DiceMessagingService.shared.addEventListener("goal") { got += it }
        // Idled so the listener is in place before the first event is sent.
        idle()
        DiceMessagingService.shared.sendEvent("goal", 1)
        DiceMessagingService.shared.sendEvent("card", 2)
        // dice_goal reaches neither the goal listener nor the custom messages; it appears once, as
        // a system event carrying its payload 3.
        DiceMessagingService.shared.sendEvent("dice_goal", 3)
        idle()

        assertEquals(listOf<Any?>(1), got)
        assertEquals(listOf("goal", "card"), seen.filterIsInstance<DiceCustomMessage.CustomEventMessage>().map { it.name })
        val system = seen.filterIsInstance<SystemDiceMessage.SystemEventMessage>().single()
        assertEquals("dice_goal" to 3, system.name to system.payload)

        // Once the token is cancelled, a later goal event no longer reaches the listener.
        token.cancel()
        DiceMessagingService.shared.sendEvent("goal", 4)
        idle()
        assertEquals(listOf<Any?>(1), got)
    }

    @Test
    fun getOverlayFailsWithTheErrorAnsweringItsRequest() {
        DiceMessagingService.setReady()
        val seen = messagesOnFlow()
        var result: MessagingResult<*>? = null
        jobs += MainScope().launch {
            result = DiceMessagingService.getOverlay(InitOverlayInfo("app", "player", null, null, null, null))
        }
        idle()
        // The request is the only message seen, and its messageId is what the answering error must
        // carry.
        val request = seen.single() as DiceMessage.InitOverlayMessage

        // An error for another request id leaves the pending call waiting.
        DiceMessagingService.sendMessageAsync(DiceMessage.RequestErrorMessage("not this one", "another request"))
        DiceMessagingService.sendMessageAsync(DiceMessage.RequestErrorMessage(mapOf("code" to "NO_OVERLAY"), request.messageId))
        idle()
        assertEquals(mapOf("code" to "NO_OVERLAY"), (result as MessagingResult.ErrorResult).error)
    }
}
