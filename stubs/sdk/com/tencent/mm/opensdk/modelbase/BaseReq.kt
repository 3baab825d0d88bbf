// Stand-in for the WeChat SDK's request and response bases (billing stand-in, answers unpaid).
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq {
    abstract val type: Int
}

open class BaseResp(val type: Int) {
    @JvmField
    var errCode = ErrCode.ERR_COMM

    object ErrCode {
        const val ERR_OK = 0
        const val ERR_COMM = -1
        const val ERR_USER_CANCEL = -2
    }
}
