package com.branolix.textvoice.vm

import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.domain.model.MyPrefModel

/**
 * Verifies the transaction and shows the server message whatever the result. Only a successful
 * check stores the secret.
 */
suspend fun MainViewModel.onAddSecret(transactionId: String) {
    val params = hashMapOf<String, Any>(
        "transactionId" to transactionId
    )
    safeCall {
        val info = serviceRepo.verifyCode(params)
        msg_net = info.msg
        actionState.message = MessageCode.MSG_NET_INFO
        actionClosed = false
        if(info.success) {
            val ret = MyPrefModel(id = 0, secret = info.code, minutes = info.minutes, isPremium = info.isPremium, expired = info.expired)
            // Only the first stored entry with the same code has its id reused.
            val prefs = secretList.filter { it.secret == info.code }
            // Keep the id of an already stored secret so it gets updated
            val localRet = if(prefs.isEmpty()) ret else ret.copy(id = prefs[0].id)
            serviceRepo.addSecret(localRet)
            current_secret = serviceRepo.queryOnePref(info.code) ?: localRet
            addSecretClosed = true
        }
    }

}
