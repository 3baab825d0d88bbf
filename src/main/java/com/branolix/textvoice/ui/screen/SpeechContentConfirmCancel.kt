/*
 * Click handler that clears the shared confirmation flag, so the confirmation closes.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

class SpeechContentConfirmCancel(private val speechConfirm: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        speechConfirm.value = false // 取消播放
    }
}
