/*
 * An error code string with a message that may be null.
 */
package com.telrorix.dicemessaging

data class PlayerErrorInfo(
    val code: String,
    val message: String?
)
