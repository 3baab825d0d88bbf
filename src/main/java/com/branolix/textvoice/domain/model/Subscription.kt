package com.branolix.textvoice.domain.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/** A local order; success is the paid flag, message the server's last answer. */
@Entity(tableName = "subscriptions")
data class Subscription(
    @PrimaryKey @ColumnInfo(name = "order_no") val orderNo: String,
    val planId: Int,
    val created_at: Date?,
    @ColumnInfo(name = "paid") val success: Boolean = false,
    val message: String = ""
)
