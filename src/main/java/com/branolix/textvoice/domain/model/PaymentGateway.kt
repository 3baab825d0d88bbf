/*
 * The two payment gateways, ALIPAY and WECHAT_PAY.
 */
package com.branolix.textvoice.domain.model

enum class PaymentGateway {
    ALIPAY,
    WECHAT_PAY
}
