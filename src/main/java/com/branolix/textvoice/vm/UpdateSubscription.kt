/*
 * Verifies a payment order with the service. On success it stores a premium secret and makes it
 * current. In either case the local subscription record takes the server message, and pay data is
 * cleared afterwards.
 */
package com.branolix.textvoice.vm

import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.domain.model.MyPrefModel

suspend fun MainViewModel.updateSubscription(orderNo: String) {
    val params = hashMapOf<String, Any>(
        "orderNo" to orderNo,
    )
    safeCall {
        val msg = serviceRepo.verifyOrder(params)
        // Fetched before branching so both outcomes can update the stored record; a missing record
        // is skipped.
        val original = serviceRepo.fetchOneSubscription(orderNo)
        if(msg.success) {
            val sid = MyPrefModel(secret = msg.data, minutes = msg.time, isPremium = true)
            serviceRepo.addSecret(sid)
            original?.copy(success = true, message = msg.message)?.apply {
                serviceRepo.addSubscription(this)
            }
            current_secret = serviceRepo.queryOnePref(msg.data) ?: sid
            actionClosed = false
            actionState.message = MessageCode.MSG_PAY_SUCCESS
        } else {
            original?.copy(message = msg.message)?.apply {
                serviceRepo.addSubscription(this)
            }
            actionClosed = false
            actionState.message = MessageCode.MSG_PAY_ERROR
        }
    }
    // Runs once safeCall returns, whichever branch was taken.
    clearPayData()
}
