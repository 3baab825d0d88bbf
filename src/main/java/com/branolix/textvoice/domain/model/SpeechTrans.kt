package com.branolix.textvoice.domain.model

/**
 * Only Locale and LocalName are var, so only they can change after construction.
 */
data class SpeechTrans(
    var Locale: String = "zh-CN",
    val ShortName: String = "",
    var LocalName: String = "",
    val content: String = "",
    val sample: String = "",
    val music: String = "",
    val back_url: String = "",
    val style: String = "default",
)
