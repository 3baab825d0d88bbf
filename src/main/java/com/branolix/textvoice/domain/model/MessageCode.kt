/*
 * Message codes the view model raises, each tied to the string resource that ShowDialog displays
 * for it.
 */
package com.branolix.textvoice.domain.model

import com.branolix.textvoice.R

/** Each code's text, shown by ShowDialog. */
enum class MessageCode(val resId: Int) {
    /**
     * MSG_NONE also carries a resource, so ShowDialog can show it like any other code.
     */
    MSG_NONE(R.string.msg_none),
    /**
     * ShowDialog never reads this resource: for MSG_NET_INFO it shows the view model's msg_net
     * text instead.
     */
    MSG_NET_INFO(R.string.msg_net),
    MSG_DELETE(R.string.msg_delete),
    MSG_ERROR_LANG(R.string.msg_error_lang),
    MSG_ERROR_PREMIUM(R.string.msg_error_premium),
    MSG_ERROR_PRICE(R.string.msg_error_price),
    MSG_FILE_ERROR(R.string.msg_file_error),
    MSG_NOT_READY(R.string.msg_not_ready),
    MSG_NO_CODE(R.string.msg_no_code),
    MSG_PAY_CANCEL(R.string.msg_pay_cancel),
    MSG_PAY_ERROR(R.string.msg_pay_error),
    MSG_PAY_SUCCESS(R.string.msg_pay_success),
    MSG_PLAY_STOP(R.string.msg_play_stop),
    MSG_SPS_COMPLETE(R.string.msg_sps_complete),
    MSG_SUCCESS_CLEAR(R.string.msg_success_clear),
    MSG_SUCCESS_SAVE(R.string.msg_success_save),
    MSG_SYN_FINISH(R.string.msg_syn_finish),
    MSG_TASK_BUSY(R.string.msg_task_busy),
    MSG_WECHAT_ERROR(R.string.msg_wechat_error)
}
