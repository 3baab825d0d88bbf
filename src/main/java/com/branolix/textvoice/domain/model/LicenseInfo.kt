package com.branolix.textvoice.domain.model

/** verifyVoiceCode's answer. */
data class LicenseInfo(
    val success: Boolean,
    val msg: String,
    val code: String,
    val minutes: String,
    val isPremium: Boolean,
    val expired: Boolean
)
