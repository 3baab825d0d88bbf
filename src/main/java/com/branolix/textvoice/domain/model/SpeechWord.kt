/*
 * Pairs a content string with an Int count, and neither field has a default.
 */
package com.branolix.textvoice.domain.model

data class SpeechWord(
    val content: String,
    val count: Int
)
