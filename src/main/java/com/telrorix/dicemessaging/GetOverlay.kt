package com.telrorix.dicemessaging

import android.view.View
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

/**
 * Sends an InitOverlayMessage and waits for the first answer to it: an OverlayReadyMessage for
 * this request, or an overlay SDK's OVERLAY_READY event (which knows no request), succeeds; a
 * RequestErrorMessage for this request fails with its error.
 */
suspend fun DiceMessagingService.getOverlay(
    initOverlayInfo: InitOverlayInfo
): MessagingResult<DiceMessage.OverlayReadyMessage> {
    val request = DiceMessage.InitOverlayMessage(initOverlayInfo)
    val answers = messageFlow
        .map {
            // An overlay SDK answers with a custom event that carries no request id. It is turned
            // into an OverlayReadyMessage for this request, and a payload that is not a map
            // throws.
            if (it is DiceCustomMessage.CustomEventMessage && it.name == "OVERLAY_READY") {
                DiceMessage.OverlayReadyMessage(createOverlayReadyInfo(it.payload as Map<*, *>), request.messageId)
            } else it
        }
        .filter { it is DiceMessage.OverlayReadyMessage || it is DiceMessage.RequestErrorMessage }
        .let { ResponseIdFlow(it, request.messageId) }
        .filterIsInstance<DiceMessage.ResponseDiceMessage>()

    // coroutineScope returns only once the answer arrives. If sending fails, it also cancels the
    // listening child.
    return coroutineScope {
        // Started undispatched, so it listens before the request goes out.
        val answer = async(start = CoroutineStart.UNDISPATCHED) { firstResponseMessage(answers) }
        sendMessageWhenReady(request)
        when (val message = answer.await()) {
            is DiceMessage.RequestErrorMessage -> MessagingResult.ErrorResult(message.error)
            else -> MessagingResult.SuccessResult(message as DiceMessage.OverlayReadyMessage)
        }
    }
}

/**
 * Reads the event payload an overlay SDK builds: "overlays" of {"view", "type"} maps and "sender".
 */
private fun createOverlayReadyInfo(payload: Map<*, *>) = OverlayReadyInfo(
    sender = payload["sender"] as String,
    overlays = (payload["overlays"] as List<*>).map {
        // A missing or mistyped view, type or sender throws a cast exception while the answer is
        // read.
        val overlay = it as Map<*, *>
        OverlayReadyInfo.Overlay(view = overlay["view"] as View, type = overlay["type"] as String)
    }
)
