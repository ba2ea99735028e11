/*
 * Holds a volume and a nullable persist flag, and both must be passed.
 */
package com.telrorix.dicemessaging

data class SetPlayerVolumeInfo(
    val volume: Float,
    val persist: Boolean?,
)
