package com.branolix.textvoice.domain.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored access code; minutes holds the server's text about its remaining time. */
@Entity(tableName = "settings")
data class MyPrefModel(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Int = 0,
    @ColumnInfo(name = "code") val secret: String,
    val minutes: String = "",
    val isPremium: Boolean = false,
    val expired: Boolean = false
)
