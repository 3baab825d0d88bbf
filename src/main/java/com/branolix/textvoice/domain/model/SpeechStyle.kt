/*
 * Every field has a default, so SpeechStyle() builds a style keyed "default" with an empty sample.
 */
package com.branolix.textvoice.domain.model

data class SpeechStyle(
    val key: String = "default",
    val value: String = "默认",
    val sample: String = "",
)
