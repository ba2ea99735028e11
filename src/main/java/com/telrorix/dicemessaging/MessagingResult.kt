/*
 * Holds an operation's outcome as either success with data or error with a reason; mapWhenSuccess
 * transforms only success data and passes errors through unchanged.
 */
package com.telrorix.dicemessaging

sealed class MessagingResult<out T>(open val data: T?, open val error: Any?) {
    class SuccessResult<T>(
        override val data: T,
    ) : MessagingResult<T>(data, null)

    class ErrorResult(override val error: Any) : MessagingResult<Nothing>(null, error)

    fun <R> mapWhenSuccess(transform: (T) -> R): MessagingResult<R> {
        return when (this) {
            is SuccessResult<T> -> SuccessResult(transform(data))
            is ErrorResult -> ErrorResult(error)
        }
    }
}
