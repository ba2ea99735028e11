/*
 * An event name with data of any type, possibly null.
 */
package com.telrorix.dicemessaging

data class TrackEvent(
    val eventName: String,
    val eventData: Any?
)
