/*
 * Forwards each chosen SpeechLocale unchanged to the view model's onSpeechVoiceChange, so it can
 * serve as a voice selection callback.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.domain.model.SpeechLocale
import com.branolix.textvoice.vm.MainViewModel

internal class SpeechVoiceChangeAction(private val viewModel: MainViewModel) : (SpeechLocale) ->
    Unit {
  override operator fun invoke(speechLocale: SpeechLocale) {
    viewModel.onSpeechVoiceChange(speechLocale)
  }
}
