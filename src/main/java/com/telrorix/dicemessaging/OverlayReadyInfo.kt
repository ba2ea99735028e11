package com.telrorix.dicemessaging

import android.view.View

/**
 * What an overlay SDK answers to INIT_OVERLAY: the views it offers, each with its type.
 */
data class OverlayReadyInfo(
    val sender: String,
    val overlays: List<Overlay>
) {
    /**
     * view is an Android View object, not a description of one.
     */
    data class Overlay(
        val view: View,
        val type: String
    )
}
