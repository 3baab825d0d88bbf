package com.branolix.textvoice.domain.model

/**
 * Only locale and localName are var, so only they can change after construction.
 */
data class SpeechTrans(
    var locale: String = "zh-CN",
    val shortName: String = "",
    var localName: String = "",
    val content: String = "",
    val sample: String = "",
    val music: String = "",
    val back_url: String = "",
    val style: String = "default",
)
