package com.branolix.textvoice.domain.model

/** A plan from speechPrice: price in yuan, minutes of speech it buys. */
data class PriceItem(
    val id: Int,
    val title: String,
    val price: Double,
    val minutes: Int
)
