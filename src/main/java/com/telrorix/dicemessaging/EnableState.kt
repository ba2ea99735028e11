/*
 * Maps booleans to ENABLED or DISABLED and back; any other string, or null, reads as disabled.
 */
package com.telrorix.dicemessaging

object EnableState {
    const val ENABLED = "ENABLED"
    const val DISABLED = "DISABLED"

    fun isEnabled(state: String?): Boolean {
        return ENABLED.equals(state, ignoreCase = true)
    }

    fun getState(isEnabled: Boolean): String {
        return if(isEnabled) ENABLED else DISABLED
    }
}
