/*
 * Translations as a map from string keys to string values.
 */
package com.telrorix.dicemessaging

data class TranslationsInfo(
    val translations: Map<String, String>
)
