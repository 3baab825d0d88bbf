package com.branolix.textvoice.domain.model

import com.google.gson.annotations.SerializedName

/**
 * styleList defaults to an empty list, so a locale without styles never holds null.
 */
data class SpeechLocale(
    @SerializedName("LocalName") val localName: String,
    @SerializedName("ShortName") val shortName: String,
    val Gender: String,
    @SerializedName("Locale") val locale: String,
    @SerializedName("Sample") val sample: String,
    @SerializedName("StyleList") val styleList: List<SpeechStyle> = emptyList()
)
