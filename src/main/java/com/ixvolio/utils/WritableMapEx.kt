package com.ixvolio.utils

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson

private val gson: Gson by lazy { Gson() }

internal fun WritableMap.putAny(key: String, any: Any?) {
    // Long goes through putDouble because the bridge has no long type; values above 2^53 lose
    // precision.
    when (any) {
        null -> putNull(key)
        is String -> putString(key, any)
        is Char -> putInt(key, any.code)
        is Byte -> putInt(key, any.toInt())
        is Short -> putInt(key, any.toInt())
        is Int -> putInt(key, any)
        is Long -> putDouble(key, any.toDouble())
        is Float -> putDouble(key, any.toDouble())
        is Double -> putDouble(key, any)
        is Boolean -> putBoolean(key, any)
        is Bundle -> putMap(key, Arguments.fromBundle(any))
        is CharArray, is ByteArray, is ShortArray, is LongArray,
        is FloatArray, is DoubleArray, is BooleanArray, is IntArray ->
            putArray(key, Arguments.fromArray(any))
        is Array<*> -> putArray(key, any.toWritableArray())
        is List<*> -> putArray(key, any.toWritableArray())
        is Map<*, *> -> putMap(key, any.toWritableMap())
        else -> {
            // Any other object falls back to its Gson JSON text, so JS receives a string, not a
            // map.
            val jsonString = gson.toJson(any)

            putString(key, jsonString)
        }
    }
}

internal fun WritableArray.pushAny(any: Any?) {
    // Mirrors putAny, except that any Collection (not only List) becomes an array.
    when (any) {
        null -> pushNull()
        is String -> pushString(any)
        is Char -> pushInt(any.code)
        is Byte -> pushInt(any.toInt())
        is Short -> pushInt(any.toInt())
        is Int -> pushInt(any)
        is Long -> pushDouble(any.toDouble())
        is Float -> pushDouble(any.toDouble())
        is Double -> pushDouble(any)
        is Boolean -> pushBoolean(any)
        is Bundle -> pushMap(Arguments.fromBundle(any))
        is CharArray, is ByteArray, is ShortArray, is LongArray,
        is FloatArray, is DoubleArray, is BooleanArray, is IntArray ->
            pushArray(Arguments.fromArray(any))
        is Array<*> -> pushArray(any.toWritableArray())
        is Collection<*> -> pushArray(any.toWritableArray())
        is Map<*, *> -> pushMap(any.toWritableMap())
        else -> {
            val jsonString = gson.toJson(any)

            pushString(jsonString)
        }
    }
}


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

    entries.forEach { entry ->
        val key = entry.key

        // Non-string keys are skipped, since JS object keys must be strings; a map with only such
        // keys becomes empty.
        if (key is String) {
            writableMap.putAny(key, entry.value)
        }
    }

    return writableMap
}
