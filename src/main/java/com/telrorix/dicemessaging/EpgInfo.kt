/*
 * Holds one EPG value, kept as a plain non-null string.
 */
package com.telrorix.dicemessaging

data class EpgInfo(
    val epg: String
)
