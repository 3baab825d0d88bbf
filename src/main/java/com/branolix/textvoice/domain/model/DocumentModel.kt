package com.branolix.textvoice.domain.model

import java.util.Date

/**
 * id stays 0 and created_at stays null until they are set.
 */
data class DocumentModel(
    var id: Int = 0,
    var created_at: Date? = null,
    var content: String = "",
    var audio_file: String = "",
    var checked: Boolean = false
)
