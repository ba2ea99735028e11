package com.telrorix.dicemessaging

/**
 * Colours as ARGB ints; null when the app gives none.
 */
data class AppThemeInfo(
    val primaryColor: Int?,
    val secondaryColor: Int?,
    val tertiaryColor: Int?,
    val backgroundColor: Int?
)
