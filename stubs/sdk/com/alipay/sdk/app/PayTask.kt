// Billing stand-in for the Alipay SDK's PayTask: no payment happens; payV2 answers unpaid (user cancel,
// "6001") unless a test's own call has set PayTask.paid.
package com.alipay.sdk.app

import android.app.Activity
import java.net.URLDecoder

class PayTask(activity: Activity) {
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        if (!paid) return mapOf("resultStatus" to "6001", "result" to "", "memo" to "")
        val no = Regex("out_trade_no\"?\\s*[:=]\\s*\"?([^\"&,}]+)")
            .find(URLDecoder.decode(orderInfo, "UTF-8"))?.groupValues?.get(1).orEmpty()
        return mapOf(
            "resultStatus" to "9000", "memo" to "",
            "result" to "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"$no\"}}"
        )
    }

    companion object {
        /** Test hook: true makes payV2 answer paid for the order's out_trade_no. */
        @JvmStatic
        var paid = false
    }
}
