/*
 * Carries a success flag and message together with a token, region and back_url.
 */
package com.branolix.textvoice.domain.model

data class SpeechResult(
    val success: Boolean,
    val msg: String,
    val token: String,
    val region: String,
    val back_url: String
)
