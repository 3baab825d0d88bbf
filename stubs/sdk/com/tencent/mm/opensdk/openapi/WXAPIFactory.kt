// Billing stand-in for the WeChat SDK's API (WXAPIFactory, IWXAPI, IWXAPIEventHandler): no payment happens.
// sendReq answers as the WeChat app would, by starting <package>.wxapi.WXPayEntryActivity with the response,
// which is a user cancel unless a test's own call has set WXAPIFactory.paid; WXAPIFactory.installed = false
// makes WeChat absent.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

interface IWXAPIEventHandler {
    fun onReq(req: BaseReq)
    fun onResp(resp: BaseResp)
}

interface IWXAPI {
    val isWXAppInstalled: Boolean
    fun sendReq(req: BaseReq): Boolean
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler): Boolean
}

object WXAPIFactory {
    /** Test hooks: WeChat present (default) and the answer to the next payment (default unpaid). */
    @JvmStatic
    var installed = true
    @JvmStatic
    var paid = false
    private const val TYPE = "_wxapi_resp_type"
    private const val CODE = "_wxapi_resp_errcode"

    @JvmStatic
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean): IWXAPI = object : IWXAPI {
        override val isWXAppInstalled get() = installed

        override fun sendReq(req: BaseReq): Boolean {
            if (!installed) return false
            val app = context.applicationContext
            val answer = Intent().setClassName(app.packageName, app.packageName + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(TYPE, req.type)
                .putExtra(CODE, if (paid) BaseResp.ErrCode.ERR_OK else BaseResp.ErrCode.ERR_USER_CANCEL)
            Handler(Looper.getMainLooper()).post { app.startActivity(answer) }
            return true
        }

        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler): Boolean {
            if (intent?.hasExtra(CODE) != true) return false
            handler.onResp(BaseResp(intent.getIntExtra(TYPE, 0)).apply { errCode = intent.getIntExtra(CODE, errCode) })
            return true
        }
    }
}
