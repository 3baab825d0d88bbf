/*
 * Click handler that sets the shared confirmation flag to true, so the confirmation opens.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

class SpeechContentConfirmShow(
    private val speechConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        speechConfirm.value = true // 显示确认框
    }
}
