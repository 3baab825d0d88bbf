/*
 * Pairs an integer result status with its payment data payload.
 */
package com.branolix.textvoice.domain.model

data class AliResponse(
    val resultStatus: Int,
    val result: PayData
)
