// Billing stand-in for the Alipay SDK's EnvUtils: no gateway is reached, so choosing one changes nothing.
package com.alipay.sdk.app

object EnvUtils {
    enum class EnvEnum { SANDBOX, PRODUCTION }

    @JvmStatic
    fun setEnv(env: EnvEnum) {}
}
