/*
 * Converts a visibility flag to a state string and back; isVisible ignores case and is false for
 * null or any other text.
 */
package com.telrorix.dicemessaging

object VisibleState {
    const val INVISIBLE = "invisible"
    const val VISIBLE = "visible"

    fun isVisible(state: String?) = VISIBLE.equals(state, ignoreCase = true)

    fun getState(isVisible: Boolean): String {
        return if (isVisible) VISIBLE else INVISIBLE
    }
}
