package com.telrorix.dicemessaging

/**
 * The four info fields are nullable, so an overlay init can carry any subset of them.
 */
data class InitOverlayInfo(
    val sender: String,
    val type: String,
    val videoInfo: CurrentVideoInfo?,  // Video player information
    val apiConfigInfo: ApiConfigInfo?,  // Api configuration information
    val translationsInfo: TranslationsInfo?,  // Translations data
    val themeInfo: AppThemeInfo?  // Theme data
)
