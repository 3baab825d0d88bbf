/*
 * Wraps the view model's speech-content update in a function type, passing each changed
 * SpeechTrans straight to onSpeechContentChange.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.domain.model.SpeechTrans
import com.branolix.textvoice.vm.MainViewModel

class SpeechContentChangeHandler(
    private val viewModel: MainViewModel
) : (SpeechTrans) -> Unit {
    override fun invoke(itContent: SpeechTrans) {
        viewModel.onSpeechContentChange(itContent)
    }

}
