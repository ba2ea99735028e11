/*
 * Creates a yellow overlay view with a text label and announces it to DiceMessagingService as a
 * "player" overlay in an OVERLAY_READY event. It then sets the label to "Paused" or "Playing" as
 * the matching video events arrive. The overlay is built in setup, so the handlers can change the
 * label only after setup has run.
 */
package com.ixvolio.thirdpartysdk

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView
import com.telrorix.dicemessaging.DiceMessagingService

class ThirdPartySdk {

    private var overlay: ThirdPartySdkOverlayView? = null
    /**
     * This value is sent as the "sender" entry of the OVERLAY_READY payload.
     */
    private val senderId = "ThirdPartySDK"

    fun setup(context: Context) {
        overlay = ThirdPartySdkOverlayView(context)

        val payload =
            hashMapOf(
                "overlays" to listOf(
                    hashMapOf("view" to overlay, "type" to "player")
                ),
                "sender" to senderId
            )
        // The event is sent before the two listeners are registered.
        DiceMessagingService.shared.sendEvent("OVERLAY_READY", payload)

        DiceMessagingService.shared.addEventListener("VIDEO_PAUSED") {
            // The handler reads the overlay field at call time, so a null overlay leaves the text
            // unchanged.
            overlay?.textView?.text = "Paused"
            Log.d("DiceMessagingService", "ThirdPartySDK received Paused")
        }

        DiceMessagingService.shared.addEventListener("VIDEO_PLAYING") {
            overlay?.textView?.text = "Playing"
            Log.d("DiceMessagingService", "ThirdPartySDK received Playing")
        }
    }

    class ThirdPartySdkOverlayView(context: Context) : RelativeLayout(context) {
        val textView: TextView

        init {
            setBackgroundColor(Color.YELLOW)
            textView = TextView(context)
            textView.setTextColor(Color.BLACK)
            addView(textView)
        }
    }
}
