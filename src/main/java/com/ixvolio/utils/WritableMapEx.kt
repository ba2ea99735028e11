/*
 * Converts arbitrary Kotlin values into WritableMap and WritableArray content, recursing through
 * arrays, collections and maps. putAny and pushAny map types the same way. Char, Byte and Short
 * become ints, Long and Float become doubles, and Bundles and primitive arrays go through
 * Arguments. Any other value becomes a Gson JSON string.
 */
package com.ixvolio.utils

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson

/**
 * A single Gson instance is created on the first fallback use and then shared by both converters.
 */
private val gson: Gson by lazy { Gson() }

internal fun WritableMap.putAny(key: String, value: Any?) {
    // Branches are tried top to bottom. A Long is stored as a double, so 9007199254740993 arrives
    // as 9007199254740992.
    when (value) {
        null -> putNull(key)
        is String -> putString(key, value)
        is Char -> putInt(key, value.code)
        is Byte -> putInt(key, value.toInt())
        is Short -> putInt(key, value.toInt())
        is Int -> putInt(key, value)
        is Long -> putDouble(key, value.toDouble())
        is Float -> putDouble(key, value.toDouble())
        is Double -> putDouble(key, value)
        is Boolean -> putBoolean(key, value)
        is Bundle -> putMap(key, Arguments.fromBundle(value))
        is CharArray, is ByteArray, is ShortArray, is LongArray,
        is FloatArray, is DoubleArray, is BooleanArray, is IntArray ->
            putArray(key, Arguments.fromArray(value))
        is Array<*> -> putArray(key, value.toWritableArray())
        is List<*> -> putArray(key, value.toWritableArray())
        is Map<*, *> -> putMap(key, value.toWritableMap())
        else -> {
            // Other objects, such as a data class, reach JS as a JSON string that it must parse,
            // not as a nested map.
            putString(key, gson.toJson(value))
        }
    }
}

internal fun WritableArray.pushAny(value: Any?) {
    // Any Collection, such as a Set, becomes an array here. putAny matches only List, so a Set
    // under a map key falls through to the JSON string branch.
    when (value) {
        null -> pushNull()
        is String -> pushString(value)
        is Char -> pushInt(value.code)
        is Byte -> pushInt(value.toInt())
        is Short -> pushInt(value.toInt())
        is Int -> pushInt(value)
        is Long -> pushDouble(value.toDouble())
        is Float -> pushDouble(value.toDouble())
        is Double -> pushDouble(value)
        is Boolean -> pushBoolean(value)
        is Bundle -> pushMap(Arguments.fromBundle(value))
        is CharArray, is ByteArray, is ShortArray, is LongArray,
        is FloatArray, is DoubleArray, is BooleanArray, is IntArray ->
            pushArray(Arguments.fromArray(value))
        is Array<*> -> pushArray(value.toWritableArray())
        is Collection<*> -> pushArray(value.toWritableArray())
        is Map<*, *> -> pushMap(value.toWritableMap())
        else -> {
            pushString(gson.toJson(value))
        }
    }
}


/**
 * Both toWritableArray overloads keep element order and convert each element through pushAny, so
 * nested values recurse.
 */
internal fun Collection<Any?>.toWritableArray(): WritableArray {
    val writableArray = Arguments.createArray()

    forEach { value ->
        writableArray.pushAny(value)
    }

    return writableArray
}

internal fun Array<out Any?>.toWritableArray(): WritableArray {
    val writableArray = Arguments.createArray()

    forEach { value ->
        writableArray.pushAny(value)
    }

    return writableArray
}

internal fun Map<*, *>.toWritableMap(): WritableMap {
    val writableMap = Arguments.createMap()

    // Entries with non-String keys are skipped, so a map of 1 to "a" and "b" to 2 becomes a map
    // holding only b: 2.
    entries.forEach { entry ->
        val key = entry.key

        if (key is String) {
            writableMap.putAny(key, entry.value)
        }
    }

    return writableMap
}
