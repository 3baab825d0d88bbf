/*
 * Composable confirm button whose click closes the confirmation and starts playback through the
 * view model.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.branolix.textvoice.vm.MainViewModel

class SpeechContentPlayButton(
    private val viewModel: MainViewModel,
    private val speechConfirm: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Unlike the cancel button, this builds a new click handler on each recomposition rather
        // than remembering one.
        TextButton(
            onClick = SpeechContentPlayClick(viewModel, speechConfirm),
            content = speechConfirmOkText
        )
    }
}
