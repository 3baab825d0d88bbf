/*
 * Dismisses the speech confirmation by setting its shared flag to false; nothing else changes.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

class ClearSpeechConfirmAction(
    private val speechConfirm: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        speechConfirm.value = false
    }
}
