/*
 * Composable text button whose click hides the speech confirmation by setting the shared flag to
 * false.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class SpeechContentCancelButton(private val speechConfirm: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on the state object, so one click handler is kept across recompositions until a
        // different state is passed in.
        val onClick = remember(speechConfirm) { SpeechContentConfirmCancel(speechConfirm) }
        TextButton(
            onClick = onClick,
            content = speechConfirmCancelText
        )
    }
}
