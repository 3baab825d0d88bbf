// Stand-in for the WeChat SDK's ConstantsAPI (billing stand-in; only the pay command is used).
package com.tencent.mm.opensdk.constants

object ConstantsAPI {
    const val COMMAND_PAY_BY_WX = 5
}
