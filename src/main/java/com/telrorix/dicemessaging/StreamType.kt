/*
 * Converts a live flag to a type string and back; isLive ignores case and returns false for null
 * or vod.
 */
package com.telrorix.dicemessaging

object StreamType {
    const val LIVE = "live"
    const val VOD = "vod"

    fun isLive(type: String?) = LIVE.equals(type, ignoreCase = true)

    fun getType(isLive: Boolean): String {
        return if (isLive) LIVE else VOD
    }
}
