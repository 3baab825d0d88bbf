package com.branolix.textvoice.data.db

import androidx.room.TypeConverter
import java.util.Date

/** Stores a Date as epoch milliseconds. */
class DateConverter {
    @TypeConverter
    fun toDate(millis: Long?): Date? = millis?.let { Date(it) }

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time
}
