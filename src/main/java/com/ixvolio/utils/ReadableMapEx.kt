/*
 * Null-safe readers for ReadableMap, where a missing key and an explicit null both yield null
 * instead of a thrown error.
 */
package com.ixvolio.utils

import com.facebook.react.bridge.ReadableMap
import kotlin.math.roundToLong

/**
 * Returns 1f unless the caller passes a different default when the key is absent or null.
 */
internal fun ReadableMap.getFloatOrDefault(key: String, defaultValue: Float = 1f): Float =
    getFloatOrNull(key) ?: defaultValue

internal fun ReadableMap.getFloatOrNull(key: String): Float? =
    getDoubleOrNull(key)?.toFloat()

internal fun ReadableMap.getDoubleOrNull(key: String): Double? =
    if (!hasKey(key) || isNull(key)) null else getDouble(key)

internal fun ReadableMap.getIntOrNull(key: String): Int? =
    if (!hasKey(key) || isNull(key)) null else getInt(key)

/**
 * The value is read as a double and rounded, so 2.6 becomes 3 and 2.4 becomes 2.
 */
internal fun ReadableMap.getLongOrNull(key: String): Long? =
    getDoubleOrNull(key)?.roundToLong()

internal fun ReadableMap.getBooleanOrNull(key: String): Boolean? =
    if (!hasKey(key) || isNull(key)) null else getBoolean(key)
