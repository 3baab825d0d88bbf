/*
 * Room entity for the languages table, keyed by its code string. Because isPreferred is declared
 * in the class body, equals, hashCode and copy ignore it. Room still stores it as is_preferred.
 */
package com.branolix.textvoice.domain.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "languages")
data class LanguageModel(
    @PrimaryKey
    val code: String,
    @ColumnInfo(name = "name")
    val name_intl: String,
    val name_local: String,
    val can_delete: Boolean = true,
    val flag: String,
    val isFree: Boolean = false
) {
    @ColumnInfo(name = "is_preferred")
    var isPreferred: Boolean = false
}
