package com.branolix.textvoice.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The privacy text; a stored row means that version was agreed to. */
@Entity(tableName = "privacy_info")
data class PrivacyInfo(
    @PrimaryKey val version: Int = 0,
    val content: String = ""
)
