package com.branolix.textvoice.domain.model

/**
 * flag has no default and follows can_delete, so a positional call must also pass can_delete;
 * otherwise name the argument.
 */
data class LanguageModel(
    val code: String,
    val name_intl: String,
    val name_local: String,
    val can_delete: Boolean = true,
    val flag: String,
    val isFree: Boolean = false
)
