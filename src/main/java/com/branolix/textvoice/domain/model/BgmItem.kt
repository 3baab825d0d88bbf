/*
 * Groups background music entries under one gene string.
 */
package com.branolix.textvoice.domain.model

data class BgmItem(
    val gene: String,
    val data: List<BgmData>
)
