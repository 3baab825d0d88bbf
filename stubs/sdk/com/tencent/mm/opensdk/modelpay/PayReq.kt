// Stand-in for the WeChat SDK's pay request (billing stand-in): only carries the signed order's fields.
package com.tencent.mm.opensdk.modelpay

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq

class PayReq : BaseReq() {
    override val type get() = ConstantsAPI.COMMAND_PAY_BY_WX
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var packageValue: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
}
