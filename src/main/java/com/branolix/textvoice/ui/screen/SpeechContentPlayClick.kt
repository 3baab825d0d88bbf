/*
 * Click handler for the confirm action: it hides the confirmation first, then asks the view model
 * to play the speech.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState
import com.branolix.textvoice.vm.MainViewModel

class SpeechContentPlayClick(
    private val viewModel: MainViewModel,
    private val speechConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        speechConfirm.value = false
        viewModel.onSpeechPlay()
    }
}
