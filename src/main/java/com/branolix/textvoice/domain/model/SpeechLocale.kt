package com.branolix.textvoice.domain.model

/**
 * StyleList defaults to an empty list, so a locale without styles never holds null.
 */
data class SpeechLocale(
    val LocalName: String,
    val ShortName: String,
    val Gender: String,
    val Locale: String,
    val Sample: String,
    val StyleList: List<SpeechStyle> = emptyList()
)
