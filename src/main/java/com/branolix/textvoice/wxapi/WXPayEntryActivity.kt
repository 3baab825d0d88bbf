/*
 * Receives payment callbacks from the WeChat SDK. Each launch or new intent is passed to the
 * IWXAPI, which reports the outcome through onResp. onResp turns it into a package-scoped
 * broadcast and closes the activity.
 */
package com.branolix.textvoice.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.branolix.textvoice.R

class WXPayEntryActivity : AppCompatActivity(),IWXAPIEventHandler {

    private lateinit var wxapi : IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)

        wxapi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false)
        wxapi.handleIntent(intent,this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so getIntent matches what was just handed to the SDK.
        setIntent(intent)
        wxapi.handleIntent(intent,this)
    }

    override fun onReq(req: BaseReq) {
        TODO("Not yet implemented")
    }

    override fun onResp(res: BaseResp) {
        val msg = Intent("com.branolix.voicetrans.WXPAYFINISHED")
        // Limiting the broadcast to this package means only this app's receivers get the payment
        // result.
        msg.setPackage(packageName)
        // Only pay responses get a state: 0 for success, -1 for a general error and -2 for a user
        // cancel. Other codes or response types are broadcast with no state extra.
        if (res.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when(res.errCode){
                BaseResp.ErrCode.ERR_OK -> msg.putExtra("state",0)
                BaseResp.ErrCode.ERR_COMM -> msg.putExtra("state",-1)
                BaseResp.ErrCode.ERR_USER_CANCEL -> msg.putExtra("state",-2)
            }
        }
        sendBroadcast(msg)
        finish()

    }
}
