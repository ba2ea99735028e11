/*
 * Tests the React Native messaging package against DiceMessagingService under Robolectric. setUp
 * replaces the JS event emitter with one that appends each event name and payload to js. It then
 * takes the package's single native module and single view manager and runs the main looper, since
 * messages move only when idle runs the looper. Listeners added through listen and flow jobs
 * started by messagesOnFlow are kept, so tearDown can remove and cancel them after draining the
 * looper. The tests cover JS messages becoming typed messages, service messages reaching listeners
 * and JS, messages held until setup, and overlay views filled from overlay answers.
 */
package com.ixvolio

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.facebook.react.uimanager.ThemedReactContext
import com.ixvolio.thirdpartysdk.ThirdPartySdk
import com.telrorix.dicemessaging.CurrentVideoInfo
import com.telrorix.dicemessaging.DiceMessage
import com.telrorix.dicemessaging.DiceMessagingService
import com.telrorix.dicemessaging.InitOverlayInfo
import com.telrorix.dicemessaging.OverlayReadyInfo
import com.telrorix.dicemessaging.PlayerState
import com.telrorix.dicemessaging.SetPlayerVolumeInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The messaging bridge as the host loads it: the package's native module and overlay view manager. */
@RunWith(RobolectricTestRunner::class)
class RnDiceMessagingPackageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    /**
     * Each event the module emits to JS, as a name and a payload.
     */
    private val js = mutableListOf<Pair<String, Any?>>()
    /**
     * The module comes first, so module() can find it and tearDown removes it with any listener
     * added through listen.
     */
    private val listeners = mutableListOf<OnReceiveMessageListener>()
    private val jobs = mutableListOf<Job>()
    private lateinit var manager: RnDiceMessagingViewManager

    @Before
    fun setUp() {
        // Every emitted event lands in js instead of reaching a JS runtime.
        context.setJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data -> js += name to data })
        val reactPackage = RnDiceMessagingPackage()
        listeners += reactPackage.createNativeModules(context).single() as RnDiceMessagingModule
        manager = reactPackage.createViewManagers(context).single() as RnDiceMessagingViewManager
        idle()
    }

    @After
    fun tearDown() {
        // Drains queued work before removing listeners and cancelling jobs, then drains again so
        // their removal settles.
        idle()
        listeners.forEach(RnDiceMessagingService::removeOnReceivedMessageListener)
        jobs.forEach { it.cancel() }
        idle()
    }

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a bridge map from pairs, in the form JS would send.
     */
    private fun map(vararg pairs: Pair<String, Any?>) = JavaOnlyMap.from(mapOf(*pairs))

    private fun module() = listeners[0] as RnDiceMessagingModule

    private fun listen(listener: OnReceiveMessageListener) {
        listeners += listener
        RnDiceMessagingService.addOnReceivedMessageListener(listener)
    }

    private fun messagesOnFlow(): List<DiceMessage> {
        val seen = mutableListOf<DiceMessage>()
        // Collects the service's message flow on the main dispatcher. idle lets the collector
        // start before anything is sent.
        jobs += DiceMessagingService.messageFlow.onEach { seen += it }.launchIn(MainScope())
        idle()
        return seen
    }

    /**
     * Creates a new overlay view and gives it an overlay prop for match v1. idle lets the view
     * send its INIT_OVERLAY request.
     */
    private fun overlayView() = manager.createView(ThemedReactContext(context, app)).also {
        manager.updateProperties(it, map("overlay" to mapOf("sender" to "app", "type" to "player", "matchId" to "v1")))
        idle()
    }

    @Test
    fun jsMessageGoesOnTheFlowTyped() {
        val seen = messagesOnFlow()
        module().sendMessage(map("event" to "SET_VOLUME", "volume" to 0.5, "persist" to true, "messageId" to "m1"))
        module().sendMessage(map("event" to "MY_EVENT", "a" to "b"))
        // A map with no event goes nowhere, so only two messages reach the flow.
        module().sendMessage(map("volume" to 1.0))
        idle()

        assertEquals(2, seen.size)
        val volume = seen[0] as DiceMessage.SetPlayerVolumeMessage
        // The volume double 0.5 becomes the float 0.5f, with persist true.
        assertEquals(SetPlayerVolumeInfo(0.5f, true), volume.setVolumePayload)
        assertEquals("m1", volume.messageId)
        val custom = seen[1] as DiceMessage.CustomMessage
        assertEquals("MY_EVENT", custom.name)
        // A custom message keeps the whole map as its payload, the event key included.
        assertEquals(mapOf("event" to "MY_EVENT", "a" to "b"), custom.payload)
    }

    @Test
    fun everyMessageReachesListenersAndJs() {
        val received = mutableListOf<Pair<String, Any?>>()
        listen { name, data -> received += name to data }
        DiceMessagingService.sendMessageAsync(DiceMessage.PlayerPausedMessage(PlayerState("v1", "vod", "paused", null), "r1", "m1"))
        idle()

        // The message flattens into one map holding the event name, the two ids and the state's
        // fields. The null fourth field of PlayerState adds no key.
        val data = map("event" to "PLAYER_PAUSED", "messageId" to "m1", "requestMessageId" to "r1", "id" to "v1", "type" to "vod", "state" to "paused")
        assertEquals(listOf("PLAYER_PAUSED" to data), received)
        // JS receives the same name and payload as the listener.
        assertEquals(received, js)
    }

    @Test
    fun messagesWaitUntilSetupSetsReady() {
        // Clears the service's private static isReady flag, so messages are held.
        DiceMessagingService::class.java.getDeclaredField("isReady").apply { isAccessible = true }.setBoolean(null, false)
        DiceMessagingService.sendMessageWhenReady(DiceMessage.PlayVideoMessage("p1"))
        idle()
        // Nothing reaches JS while the service is not ready.
        assertTrue(js.isEmpty())

        // setup marks the service ready, and the held message is then sent.
        RnDiceMessagingService.setup(app)
        idle()
        // once: a second setup replaces the first one's listener
        assertEquals(listOf("PLAY_CURRENT_VIDEO" to map("event" to "PLAY_CURRENT_VIDEO", "messageId" to "p1")), js)
    }

    @Test
    fun overlayViewShowsTheFirstOverlayOfItsAnswerAndReleasesIt() {
        val seen = messagesOnFlow()
        val view = overlayView()
        val request = seen.single() as DiceMessage.InitOverlayMessage
        // The view's prop becomes the request: sender, type and the match as a current video with
        // false, and the remaining fields null.
        assertEquals(InitOverlayInfo("app", "player", CurrentVideoInfo("v1", false), null, null, null), request.initOverlayInfo)
        assertEquals("INIT_OVERLAY", js.single().first)

        val first = View(app)
        fun answer(requestId: String, view: View) = DiceMessagingService.sendMessageAsync(
            DiceMessage.OverlayReadyMessage(OverlayReadyInfo("sdk", listOf(OverlayReadyInfo.Overlay(view, "player"))), requestId)
        )
        // An answer to a different request id leaves the view empty.
        answer("another request", View(app))
        // The matching answer holds two overlays, and only the first goes into the view.
        DiceMessagingService.sendMessageAsync(DiceMessage.OverlayReadyMessage(
            OverlayReadyInfo("sdk", listOf(OverlayReadyInfo.Overlay(first, "player"), OverlayReadyInfo.Overlay(View(app), "side"))),
            request.messageId
        ))
        idle()
        assertEquals(1, view.childCount)
        assertSame(first, view.getChildAt(0))

        // Dropping the view removes the overlay it holds.
        manager.onDropViewInstance(view)
        assertEquals(0, view.childCount)

        // dropped while its request is pending: a later answer shows nothing
        val pending = overlayView()
        manager.onDropViewInstance(pending)
        // This answer matches the pending request id, yet the dropped view stays empty.
        answer((seen.last() as DiceMessage.InitOverlayMessage).messageId, View(app))
        idle()
        assertEquals(0, pending.childCount)
    }

    @Test
    fun thirdPartySdkOverlayIsShownAndFollowsPlayback() {
        // Answers each INIT_OVERLAY by setting up ThirdPartySdk, which answers with its own
        // overlay view.
        listen { name, _ -> if (name == "INIT_OVERLAY") ThirdPartySdk().setup(app) }
        val view = overlayView()
        idle()

        val overlay = view.getChildAt(0) as ThirdPartySdk.ThirdPartySdkOverlayView
        // The overlay is yellow, and its text follows the VIDEO_PAUSED and VIDEO_PLAYING events
        // sent through the shared service.
        assertEquals(Color.YELLOW, (overlay.background as ColorDrawable).color)
        DiceMessagingService.shared.sendEvent("VIDEO_PAUSED", null)
        idle()
        assertEquals("Paused", overlay.textView.text.toString())
        DiceMessagingService.shared.sendEvent("VIDEO_PLAYING", null)
        idle()
        assertEquals("Playing", overlay.textView.text.toString())
        manager.onDropViewInstance(view)
    }
}
