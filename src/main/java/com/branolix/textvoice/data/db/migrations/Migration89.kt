/*
 * Room migration from schema version 8 to 9, run once when an older database is opened.
 */
package com.branolix.textvoice.data.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration89 : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("")
    }
}
