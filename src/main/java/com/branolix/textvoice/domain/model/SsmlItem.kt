/*
 * Every field has a default: empty breaks and text, and a rate of 1.0.
 */
package com.branolix.textvoice.domain.model

data class SsmlItem(
    val breaks: String = "",
    val text: String = "",
    val rate: Double = 1.0
)
