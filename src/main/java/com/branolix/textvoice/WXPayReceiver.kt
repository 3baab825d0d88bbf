/*
 * Listens for the pay-finished broadcast and maps its integer state onto the view model: 0
 * confirms the pending subscription by its order number, while -1 and -2 post an error or cancel
 * message and set actionClosed to false.
 */
package com.branolix.textvoice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.vm.MainViewModel

class WXPayReceiver(private val viewModel: MainViewModel): BroadcastReceiver(){
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == "com.branolix.voicetrans.WXPAYFINISHED") {
            // A missing extra defaults to -2, so it is handled as a cancel; any value other than
            // 0, -1 or -2 is ignored.
            val payState: Int = intent.getIntExtra("state", -2)
            when (payState) {
                0 -> {
                    viewModel.run {
                        updateSubscription(newSubscription!!.orderNo)
                    }
                }
                -1 -> {
                    viewModel.actionState.message = MessageCode.MSG_PAY_ERROR
                    viewModel.actionClosed = false
                }
                -2 -> {
                    viewModel.actionState.message = MessageCode.MSG_PAY_CANCEL
                    viewModel.actionClosed = false
                }
            }
        }
    }
}
