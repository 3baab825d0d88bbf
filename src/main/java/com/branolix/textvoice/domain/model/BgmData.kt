/*
 * Background music entry pairing a display title with a URL.
 */
package com.branolix.textvoice.domain.model

data class BgmData(
    val title: String,
    val url: String
)
