/*
 * Room entity for the documents table, with the text stored in the doc_desc column.
 */
package com.branolix.textvoice.domain.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "documents")
data class DocumentModel(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Int = 0,
    var created_at: Date? = null,
    @ColumnInfo(name = "doc_desc")
    var content: String = "",
    var audio_file: String = "",
    var checked: Boolean = false
)
