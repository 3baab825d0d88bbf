/*
 * Forwards each chosen LanguageModel unchanged to the view model's onSpeechLocaleChange, for use
 * as a selection callback.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.vm.MainViewModel

internal class SpeechLocaleChangeAction(private val viewModel: MainViewModel) : (LanguageModel) ->
    Unit {
  override operator fun invoke(it: LanguageModel) {
    viewModel.onSpeechLocaleChange(it)
  }
}
