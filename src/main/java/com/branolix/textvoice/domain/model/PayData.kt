package com.branolix.textvoice.domain.model

/** The paid order inside an Alipay result. */
data class PayData(
    val out_trade_no: String
)
