package com.branolix.textvoice.domain.model

/** verifyVoiceOrder's answer: data is the issued code, time its minutes. */
data class VerifyOrder(
    val success: Boolean,
    val message: String,
    val data: String,
    val time: String
)
